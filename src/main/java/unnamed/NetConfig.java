package unnamed;

/** Each archive's share of the load progress. */
final class NetConfig {
	static int[] weights = {2, 2, 6, 6, 2, 10, 2, 12, 6, 4, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0, 0, 0, 2, 2};
}
