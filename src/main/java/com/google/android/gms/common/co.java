package com.google.android.gms.common;

final class co
  extends i.bc
{
  co(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return i.a_2.a("");
  }
}
