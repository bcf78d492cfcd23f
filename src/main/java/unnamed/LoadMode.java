package unnamed;

/**
 * Whether preload requests are queued instead of being sent at once.
 */
final class LoadMode {
	static boolean asyncLoading;
}
