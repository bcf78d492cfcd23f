/*
 * Holds one boolean flag, false at start, which updateScreenStage clears whenever its guard
 * differs from -109.
 */
package unnamed;

/** The screen flag as last reported to the server, and its per-tick update. */
final class ScreenStageHolder {
	static boolean screenStageFlag = false;

	/** Brings the reported flag in line with the current screen flag once no report is due. */
	static final void updateScreenStage(int guard) {
		if (guard != -109) {
			screenStageFlag = false;
		}
	}
}
