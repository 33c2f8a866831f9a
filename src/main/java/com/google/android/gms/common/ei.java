package com.google.android.gms.common;

import encoding.BytesCodec;
import encoding.ByteArraySource;

final class ei extends ByteArraySource {
  ei(final byte[] signin) {
    super(signin);
  }

  @Override
  protected byte[] computeEmptyDigest() {
    return BytesCodec.decode("");
  }
}
