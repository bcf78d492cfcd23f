package unnamed;

/** The thread that loads resources while the client starts. */
final class LoaderThread {
	static Thread thread;
}
