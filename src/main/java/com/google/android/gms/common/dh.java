package com.google.android.gms.common;

import shared.ByteArraySource;
import shared.BytesCodec;

final class dh
extends ByteArraySource {
    dh(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] getBytes() {
        return BytesCodec.decode("");
    }
}
