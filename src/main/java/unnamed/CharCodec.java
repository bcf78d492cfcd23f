/*
 * Turns one byte into a char: bytes 0x80 to 0x9F go through a 32-entry table, and every other byte
 * is taken as the code point with the same number.
 */
package unnamed;

/** Decodes Windows-1252 bytes to chars. */
final class CharCodec {

	/** The chars of bytes 0x80 to 0x9F; 0 marks a byte with no char. */
	static final char[] HIGH_CHARS = {'\u20ac', 0, '\u201a', '\u0192', '\u201e', '\u2026', '\u2020', '\u2021', '\u02c6',
			'\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017d', 0, 0, '\u2018', '\u2019', '\u201c', '\u201d', '\u2022',
			'\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', 0, '\u017e', '\u0178'};

	/** Returns the char of value; a byte with no char gives '?'. */
	static final char decodeChar(byte guard, byte value) {
		// Masking with 0xff makes a negative byte positive, so byte -128 becomes 128 and -1
		// becomes 255.
		int code = value & 0xff;
		if (code >= 128 && code < 160) {
			char mapped = HIGH_CHARS[code - 128];
			// Five table slots hold 0, so those bytes come out as '?'; for example, 0x81 is slot
			// 1, which holds 0.
			return mapped == 0 ? '?' : mapped;
		}
		// Bytes 0 to 127 and 160 to 255 map to the char with the same number, as in Latin-1.
		return (char) code;
	}
}
