/*
 * Hands a byte array to ByteArraySource and overrides b() to return bytes decoded from a constant.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class ej extends ByteArraySource {
  ej(final byte[] value) {
    super(value);
  }

  /**
   * The result never reads the array passed to the constructor.
   */
  @Override
  protected byte[] b() {
    return BytesCodec.decode("");
  }
}
