package unnamed;

/** Sprites of sprite group 5. */
final class SpriteGroupHolder {
	static GraphicsBase[] spriteArray;
}
