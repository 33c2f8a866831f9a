/*
 * Subclass of ByteArraySource that hands its byte array to the parent and supplies b() through
 * BytesCodec.decode.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class dp extends ByteArraySource {
    dp(byte[] bs) {
        super(bs);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
