package com.google.android.gms.common;

import encoding.BytesCodec;
import encoding.ByteArraySource;

final class eh extends ByteArraySource {
  eh(final byte[] digest) {
    super(digest);
  }

  @Override
  protected byte[] computeEmptyDigest() {
    return BytesCodec.decode("");
  }
}
