package com.google.android.gms.common;

import util.BytesCodec;
import util.ByteArraySource;

final class ak extends ByteArraySource {

    ak(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return BytesCodec.decode("");
    }
}
