package unnamed;

/** Distance in tiles that the tile mask reaches around the player. */
final class ViewRange {
	static int distance = 0;
}
