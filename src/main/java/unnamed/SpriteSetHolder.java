/*
 * One static sprite array reference, null until assigned.
 */
package unnamed;

/** Sprites of sprite group 6. */
final class SpriteSetHolder {
	static GraphicsBase[] spriteArray;
}
