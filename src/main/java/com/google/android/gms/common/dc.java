/*
 * Wraps the given bytes as a ByteArraySource whose b() override decodes a fixed literal.
 */
package com.google.android.gms.common;

import bytes.ByteArraySource;
import bytes.BytesCodec;

final class dc
extends ByteArraySource {
    dc(byte[] data) {
        super(data);
    }

    /**
     * Decodes again on every call; nothing is cached.
     */
    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
