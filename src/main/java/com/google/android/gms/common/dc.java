package com.google.android.gms.common;

import shared.ByteArraySource;
import shared.BytesCodec;

final class dc
extends ByteArraySource {
    dc(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getBytes() {
        return BytesCodec.decode("");
    }
}
