/*
 * One static array reference, null at class load.
 */
package unnamed;

/**
 * Per-character parameters for label text drawing; null draws plain text.
 */
final class TextParams {
	static int[] params;
}
