/*
 * Subclass of ByteArraySource; constructor bytes go to the superclass, and the b() override
 * supplies bytes via BytesCodec.decode.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class co
  extends bytes.ByteArraySource
{
  co(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return BytesCodec.decode("");
  }
}
