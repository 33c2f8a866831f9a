/*
 * Subclasses ByteArraySource, handing the constructor's array to the superclass and overriding b()
 * to return the result of BytesCodec.decode on a fixed literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class k extends ByteArraySource {
  k(byte[] via) {
    super(via);
  }
  @Override protected byte[] b() {
    return BytesCodec.decode("");
  }
}
