package unnamed;

/** The x values of the last route found. */
final class RouteBuffer {
	static int[] xs = new int[100];
}
