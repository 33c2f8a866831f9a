package com.google.android.gms.common;

final class cn
  extends i.bc
{
  cn(byte[] bytes)
  {
    super(bytes);
  }
  
  @Override
  protected byte[] b()
  {
    return i.a_2.a("");
  }
}
