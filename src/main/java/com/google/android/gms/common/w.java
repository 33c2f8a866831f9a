package com.google.android.gms.common;

import util.BytesCodec;
import util.ByteArraySource;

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
