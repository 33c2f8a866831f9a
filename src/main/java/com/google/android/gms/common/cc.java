package com.google.android.gms.common;

import internal.BytesCodec;
import internal.ByteArraySource;

final class cc extends ByteArraySource {

  cc(byte[] bytes){
    super(bytes);
  }

  @Override
  protected byte[] getDefaultBytes(){
    return BytesCodec.decode("");
  }

}
