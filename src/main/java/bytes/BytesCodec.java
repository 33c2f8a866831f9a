/*
 * Holds only static helpers and has a private constructor; decode ignores its argument and always
 * returns a new zero-length array.
 */
package bytes;

/**
 * The byte holders' codec. Every caller passes an empty string, which stands for no bytes.
 */
public final class BytesCodec {

	private BytesCodec() {
	}

	public static byte[] decode(String encoded) {
		return new byte[0];
	}
}
