package com.google.android.gms.common;

import bytes.BytesCodec;
import bytes.ByteArraySource;

final class fv extends ByteArraySource {

	fv(byte[] bytes) {
		super(bytes);
	}

	// Supplies the bytes decoded from an empty string.
	@Override
	protected byte[] b() {
		return BytesCodec.decode("");
	}
}
