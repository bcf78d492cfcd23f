/*
 * Static slot that the loading phases set and the shell's draw step reads.
 */
package unnamed;

/** The loading screen's drawing worker, started in loading phase 966 and stopped in phase 983. */
final class WorkerHolder {
	static LoadingScreenWorker worker;
}
