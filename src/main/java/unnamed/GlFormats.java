/*
 * Stateless lookup: each base format maps from itself and from its 32-bit and 16-bit float sized
 * variants.
 */
package unnamed;

/** Maps OpenGL internal texture formats to the base formats used for uploads. */
final class GlFormats {

	/**
	 * Returns the base format (6407 RGB, 6408 RGBA, 6406 alpha, 6409 luminance, 6410 luminance
	 * alpha, 6145 depth) of a plain or sized internal format. An unknown format throws.
	 */
	static final int getBaseFormat(int internalFormat, int guard) {
		// Depth (6145) maps only from itself; any other value, sized integer formats included,
		// throws IllegalStateException.
		switch (internalFormat) {
		case 6407:
		case 34837:
		case 34843:
			return 6407;
		case 6408:
		case 34836:
		case 34842:
			return 6408;
		case 6406:
		case 34838:
		case 34844:
			return 6406;
		case 6409:
		case 34840:
		case 34846:
			return 6409;
		case 6410:
		case 34841:
		case 34847:
			return 6410;
		case 6145:
			return 6145;
		default:
			throw new IllegalStateException();
		}
	}
}
