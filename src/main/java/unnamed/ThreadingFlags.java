package unnamed;

/** Whether the scene is drawn with more than one thread. */
final class ThreadingFlags {
	static boolean multiThreaded = false;
}
