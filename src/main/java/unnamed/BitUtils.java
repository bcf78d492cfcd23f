/*
 * Reads one 7-bit field of a component's settings mask.
 */
package unnamed;

/**
 * Bit-field access for the settings masks of interface components.
 */
final class BitUtils {
	/**
	 * Bits 11 to 17 of the mask: the field that the other settings accessors (bit 0, bits 1 to
	 * 10, bits 18 to 23) leave.
	 */
	static final int extractPlaneBits(int mask, int guard) {
		// Shifting and then masking gives 0 to 127 whatever the sign: a mask of 0x3F800 yields
		// 127.
		return mask >> 11 & 0x7f;
	}
}
