package com.google.android.gms.common;

import util.ByteArraySource;
import util.BytesCodec;

final class n extends ByteArraySource {
    n(byte[] via) {
    super(via);
  }
  @Override protected byte[] b() {
    return BytesCodec.decode("");
  }
}
