package unnamed;

/** Per plane and tile map flags, allocated on first use. */
final class MapFlagStore {
	static byte[][][] flags;
}
