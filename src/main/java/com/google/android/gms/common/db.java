package com.google.android.gms.common;

import shared.ByteArraySource;
import shared.BytesCodec;

final class db
extends ByteArraySource {
    db(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getBytes() {
        return BytesCodec.decode("");
    }
}
