/*
 * Extends ByteArraySource, passing the given array to the superclass constructor and answering b()
 * with BytesCodec.decode applied to a constant string.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class n extends ByteArraySource {
    n(byte[] via) {
    super(via);
  }
  @Override protected byte[] b() {
    return BytesCodec.decode("");
  }
}
