/*
 * Hands the constructor's byte array to ByteArraySource and overrides b() to return
 * BytesCodec.decode's result.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class dj extends ByteArraySource {
    dj(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return BytesCodec.decode("");
    }
}
