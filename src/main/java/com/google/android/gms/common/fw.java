/*
 * Passes the given bytes to ByteArraySource and overrides b() to return bytes that BytesCodec
 * decodes from a constant string.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class fw extends ByteArraySource {
    fw(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
