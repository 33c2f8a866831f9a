/*
 * Subclass of ByteArraySource passing its bytes upward; its b() override returns whatever
 * BytesCodec.decode produces.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class da
  extends bytes.ByteArraySource
{
  da(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return BytesCodec.decode("");
  }
}
