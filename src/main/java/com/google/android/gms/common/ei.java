/*
 * Hands a byte array to ByteArraySource and overrides b() to return bytes decoded from a constant.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class ei extends ByteArraySource {
  ei(final byte[] signin) {
    super(signin);
  }

  /**
   * The result never reads the array passed to the constructor.
   */
  @Override
  protected byte[] b() {
    return BytesCodec.decode("");
  }
}
