/*
 * A sprite array reference, null until assigned, and a count starting at 0.
 */
package unnamed;

/** Sprites that are dropped with the sprite caches. */
final class SpriteHolderCE {
	static GraphicsBase[] spriteArray;
	static int spriteCount = 0;
}
