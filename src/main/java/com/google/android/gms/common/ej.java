package com.google.android.gms.common;

import encoding.BytesCodec;
import encoding.ByteArraySource;

final class ej extends ByteArraySource {
  ej(final byte[] value) {
    super(value);
  }

  @Override
  protected byte[] computeEmptyDigest() {
    return BytesCodec.decode("");
  }
}
