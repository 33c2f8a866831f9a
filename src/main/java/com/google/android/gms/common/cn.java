/*
 * Subclass of ByteArraySource that hands its constructor bytes to the superclass, while b()
 * returns BytesCodec.decode's result.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class cn
  extends bytes.ByteArraySource
{
  cn(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return BytesCodec.decode("");
  }
}
