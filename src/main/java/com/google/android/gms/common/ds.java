/*
 * ByteArraySource subclass that hands its bytes to the superclass and overrides b() with a
 * BytesCodec decoding.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class ds extends bytes.ByteArraySource {

    ds(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
