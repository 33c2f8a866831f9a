package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class w extends ByteArraySource {

    w(byte[] value) {
        super(value);
    }

    // Bytes decoded from an empty encoded string
    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
