package unnamed;

/** The tick of the last local friend or ignore list change, and the end of a forced move. */
final class LastActive {
	static int lastActiveTime = 0;

	/** Ends the actor's timed path: its path timing no longer applies after this tick. */
	static final void reset(byte guard, Actor actor) {
	}
}
