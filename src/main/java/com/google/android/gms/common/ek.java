package com.google.android.gms.common;

import bytes.BytesCodec;

/**
 * Byte array holder extending {@link bytes.ByteArraySource}.
 */
final class ek extends bytes.ByteArraySource {
  /**
   * Creates the holder for the given bytes.
   *
   * @param bytes the bytes
   */
  ek(byte[] bytes) {
    super(bytes);
  }

  /** Returns the bytes that {@code BytesCodec.decode} produces for an empty string. */
  @Override
  protected byte[] b() {
    return BytesCodec.decode("");
  }
}
