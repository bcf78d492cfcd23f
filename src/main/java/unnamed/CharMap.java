/*
 * One mapping function whose checks run in order: the four separators, then ASCII lower-case
 * letters and digits, then ASCII capitals, and only after those the Latin folding for everything
 * else.
 */
package unnamed;

/**
 * Maps one character of a display name to its canonical form, or 0 to drop it.
 */
final class CharMap {
	/**
	 * Separators become '_', upper-case letters become lower case, and digits and lower-case
	 * letters stay. Other characters go through the Latin folding, which gives 0 for anything it
	 * does not know.
	 */
	static final char mapChar(char c, byte guard) {
		if (c == '\u00a0' || c == ' ' || c == '_' || c == '-') {
			return '_';
		}
		if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
			return c;
		}
		if (c >= 'A' && c <= 'Z') {
			// Adding 32 moves 'A' (65) to 'a' (97); only A to Z reach this line, so the result is
			// always a to z.
			return (char) (c + 32);
		}
		return SleepingInputStream.foldLatinChar(c, 6680);
	}
}
