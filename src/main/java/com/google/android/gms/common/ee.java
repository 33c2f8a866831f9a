/*
 * Passes its byte array to ByteArraySource and supplies b() from a BytesCodec decode call.
 */
package com.google.android.gms.common;

import bytes.BytesCodec;

final class ee extends bytes.ByteArraySource {

    ee(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return BytesCodec.decode("");
    }
}
