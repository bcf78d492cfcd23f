package unnamed;

/**
 * The id and volume of the current music selection; -1 and 255 select none at full volume.
 */
final class TextureUnits {
	static int activeUnit = -1;
	static int unitLimit = 255;

	static final void setActiveUnit(byte guard, int unit, int limit) {
		activeUnit = unit;
		unitLimit = limit;
	}
}
