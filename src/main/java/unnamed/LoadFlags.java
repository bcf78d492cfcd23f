package unnamed;

/** Set once the one-time loading work is done. */
final class LoadFlags {
	static boolean done = false;
}
