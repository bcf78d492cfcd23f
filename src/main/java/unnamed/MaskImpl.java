/*
 * One static int, starting at 0, read when the mask is combined.
 */
package unnamed;

/** The texture combine source of the water mask. */
final class MaskImpl {
	static int combineSource = 0;
}
