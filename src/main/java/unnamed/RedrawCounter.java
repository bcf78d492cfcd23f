package unnamed;

/**
 * Counter that a varp reset advances by 32.
 */
final class RedrawCounter {
	static int counter;
}
