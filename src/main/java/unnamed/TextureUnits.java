/*
 * Stores the pending music id and volume; setActiveUnit overwrites both together.
 */
package unnamed;

/**
 * Pending music selection: an id, -1 for none, and a volume, 255 for full. Starting a loop sound
 * and the game-state reset both put it back to -1 and 255.
 */
final class TextureUnits {
	static int selectedId = -1;
	static int selectedVolume = 255;

	static final void setActiveUnit(byte guard, int id, int volume) {
		selectedId = id;
		selectedVolume = volume;
	}
}
