/*
 * Subclasses hand a byte array to the constructor, which keeps that same array rather than a copy,
 * and each subclass implements b().
 */
package bytes;

/**
 * Holds the bytes its constructor gets; each subclass names its own default bytes.
 */
public abstract class ByteArraySource {

	protected final byte[] bytes;

	protected ByteArraySource(byte[] bytes) {
		this.bytes = bytes;
	}

	protected abstract byte[] b();
}
