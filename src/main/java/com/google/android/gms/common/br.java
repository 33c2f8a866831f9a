/*
 * Wraps a byte array in ByteArraySource and overrides b() to return bytes decoded by BytesCodec.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class br extends ByteArraySource {
  br(byte[] bytes) {
    super(bytes);
  }
  
  @Override
  protected byte[] b() {
    return BytesCodec.decode("");
  }
}
