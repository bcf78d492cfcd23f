/*
 * One reset step, which zeroes the friend count and drops the cached ignore entries.
 */
package unnamed;

/** Session step of Texture3D2.resetGameState, after the client string settings. */
final class StateCleaner {

	/** Empties the friend list and leaves the friends chat channel of the last session. */
	static final void clear(int guard) {
		// not in the code: chosen: the friend list and the channel, which nothing else clears between sessions
		ClientState3.friendCount = 0;
		// Set to null rather than emptied, so readers find no array at all.
		IgnoreNamesCache.entries = null;
	}
}
