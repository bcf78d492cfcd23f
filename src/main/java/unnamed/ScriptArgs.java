package unnamed;

/** The background ping worker, shut down when the client exits, and the slot type of script arguments. */
final class ScriptArgs {
	static ConstantValue slotType;
	static PingWorker worker;
}
