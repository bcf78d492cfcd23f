package unnamed;

/**
 * Holds one cache archive; its value goes into the login block's list of archive values.
 */
final class TileUtils {
	static Archive counter;
}
