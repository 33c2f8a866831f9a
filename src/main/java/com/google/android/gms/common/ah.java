/*
 * Subclasses ByteArraySource, passing the payload to its constructor and overriding b() with bytes
 * that BytesCodec decodes.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class ah extends ByteArraySource {

    ah(byte[] payload) {
        super(payload);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
