package com.google.android.gms.common;

import util.BytesCodec;
import util.ByteArraySource;

final class aj extends ByteArraySource {

    aj(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] getDefaultBytes() {
        return BytesCodec.decode("");
    }
}
