package com.google.android.gms.common;

import internal.BytesCodec;
import internal.ByteArraySource;

final class cg extends ByteArraySource {

  cg(byte[] bytes){
    super(bytes);
  }

  @Override
  protected byte[] getDefaultBytes(){
    return BytesCodec.decode("");
  }

}
