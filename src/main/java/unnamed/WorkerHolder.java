package unnamed;

/** The background ping worker of the loading phase, stopped when loading ends. */
final class WorkerHolder {
	static PingWorker worker;
}
