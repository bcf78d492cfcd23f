/*
 * Shared reference to the drawing thread, set by the LoadingScreenWorker constructor.
 */
package unnamed;

/** The thread that runs the loading screen's drawing worker (WorkerHolder.worker). */
final class LoaderThread {
	static Thread thread;
}
