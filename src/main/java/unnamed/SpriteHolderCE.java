package unnamed;

/** The loading screen's task toggle, and sprites that are dropped with the sprite caches. */
final class SpriteHolderCE {
	static MovementController toggle;
	static GraphicsBase[] spriteArray;
	static int spriteCount = 0;
}
