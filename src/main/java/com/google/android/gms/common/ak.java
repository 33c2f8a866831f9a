/*
 * Extends ByteArraySource: the constructor forwards the payload as is, and b() returns what
 * BytesCodec decodes from a string literal.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class ak extends ByteArraySource {

    ak(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
