/*
 * One static three-level byte array, null until it is first allocated.
 */
package unnamed;

/**
 * Per plane and tile map flags, allocated on first use: the tags the map-mode setting writes,
 * which the scene draw compares with the frame's tag.
 */
final class MapFlagStore {
	static byte[][][] flags;
}
