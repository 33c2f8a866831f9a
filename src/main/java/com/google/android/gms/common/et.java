package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class et extends ByteArraySource {
    et(byte[] decode64) {
        super(decode64);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
