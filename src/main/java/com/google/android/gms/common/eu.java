package com.google.android.gms.common;

import i.ByteArraySource;
import i.BytesCodec;

final class eu extends ByteArraySource {
    eu(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
