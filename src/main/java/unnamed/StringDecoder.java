/*
 * Decoding goes byte by byte: each non-zero byte goes through CharCodec.decodeChar, so the string
 * can be shorter than length.
 */
package unnamed;

/** Decodes Windows-1252 text from a byte array. */
final class StringDecoder {

	/** Decodes length bytes from offset; zero bytes are skipped. */
	static final String decode(byte[] data, int offset, int guard, int length) {
		char[] chars = new char[length];
		int count = 0;
		for (int index = 0; index < length; index++) {
			byte value = data[offset + index];
			if (value != 0) {
				chars[count++] = CharCodec.decodeChar((byte) 0, value);
			}
		}
		// Only the first count chars are used: three bytes with a zero in the middle give a
		// two-char string.
		return new String(chars, 0, count);
	}
}
