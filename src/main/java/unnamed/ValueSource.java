/*
 * A single-method contract: implementers return their current size from getValue.
 */
package unnamed;

/** A GPU buffer that reports its current size in bytes through getValue. */
interface ValueSource {
	int getValue(byte dummy);
}
