/*
 * ByteArraySource subclass whose constructor forwards bytes upward and whose b() returns
 * BytesCodec output.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class ef extends bytes.ByteArraySource {

    ef(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
