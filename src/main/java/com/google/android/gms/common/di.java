/*
 * Wraps a byte array in a ByteArraySource whose b() override returns bytes from BytesCodec.decode.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class di extends ByteArraySource {
    di(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] b() {
        return BytesCodec.decode("");
    }
}
