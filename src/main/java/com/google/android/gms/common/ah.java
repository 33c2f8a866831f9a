package com.google.android.gms.common;

import util.BytesCodec;
import util.ByteArraySource;

final class ah extends ByteArraySource {

    ah(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return BytesCodec.decode("");
    }
}
