/*
 * Subclasses ByteArraySource, handing the constructor's array to the superclass and overriding b
 * to return BytesCodec.decode applied to a constant string literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class eu extends ByteArraySource {
    eu(byte[] data) {
        super(data);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
