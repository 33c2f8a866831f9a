/*
 * Subclasses ByteArraySource: the constructor forwards its array upward, and b() returns whatever
 * BytesCodec.decode yields for a constant literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class o extends ByteArraySource {
  o(byte[] via) {
    super(via);
  }
  @Override protected byte[] b() {
    return BytesCodec.decode("");
  }
}
