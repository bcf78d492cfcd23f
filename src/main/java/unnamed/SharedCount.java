package unnamed;

/** Width of the canvas area in the fixed layout. */
final class SharedCount {
	static int sharedCount = 0;
}
