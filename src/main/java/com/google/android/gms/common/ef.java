package com.google.android.gms.common;

final class ef extends i.bc {

    ef(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i.a_2.a("");
    }
}
