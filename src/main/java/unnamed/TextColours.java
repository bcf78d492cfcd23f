/*
 * Picks one of nine colour tags from the difference between two levels, testing the widest gaps
 * first and working inward.
 */
package unnamed;

/** Colour tags for combat levels, by how they compare with the local player's. */
final class TextColours {

	/** Red shades for higher levels, green shades for lower ones, yellow for an equal level. */
	static final String colourFor(int myLevel, byte guard, int otherLevel) {
		// The difference is negative when the other level is higher: 50 against 62 gives -12,
		// which is below -9, so full red.
		int difference = myLevel - otherLevel;
		if (difference < -9) {
			return "<col=ff0000>";
		}
		if (difference < -6) {
			return "<col=ff3000>";
		}
		if (difference < -3) {
			return "<col=ff7000>";
		}
		if (difference < 0) {
			return "<col=ffb000>";
		}
		// Positive differences mirror the negative ones: 10 gets the first green shade, 3 the
		// last, and 0 falls through to yellow.
		if (difference > 9) {
			return "<col=00ff00>";
		}
		if (difference > 6) {
			return "<col=40ff00>";
		}
		if (difference > 3) {
			return "<col=80ff00>";
		}
		if (difference > 0) {
			return "<col=c0ff00>";
		}
		return "<col=ffff00>";
	}
}
