/*
 * Extends ByteArraySource with the given bytes; its b() override returns BytesCodec's decoded
 * output.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class cg extends ByteArraySource {

  cg(byte[] bytes){
    super(bytes);
  }

  @Override
  protected byte[] b(){
    return BytesCodec.decode("");
  }

}
