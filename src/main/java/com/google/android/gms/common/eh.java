/*
 * Hands a byte array to ByteArraySource and overrides b() to return bytes decoded from a constant.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class eh extends ByteArraySource {
  eh(final byte[] digest) {
    super(digest);
  }

  /**
   * The result never reads the array passed to the constructor.
   */
  @Override
  protected byte[] b() {
    return BytesCodec.decode("");
  }
}
