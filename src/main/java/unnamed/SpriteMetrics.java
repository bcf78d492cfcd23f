/*
 * One static int array reference, null until assigned.
 */
package unnamed;

/** The height of each loaded sprite, then 10 slots of 12 for the sprites drawn as text. */
final class SpriteMetrics {
	static int[] widths;
}
