package unnamed;

/** Sounds of ground items, keyed by plane << 28 | y << 14 | x. */
final class SoundList {
	static BufferCache groundItems = new BufferCache(16);
}
