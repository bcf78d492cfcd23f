package unnamed;

final class PackedColour {
	/**
	 * Unsigned shift, so the top byte fills with zeros even for negative input.
	 */
	static final int shiftRight8(boolean verbose, int value) {
		if (verbose) {
			shiftState = -43;
		}
		return value >>> 8;
	}

	static int shiftState = -1;
	static int counter = 0;

	static {
		enabled = false;
	}

	static boolean enabled;
	/** Whether the scene is drawn with render worker threads (TextAlignment.initScene decides). */
	static boolean profiling;
}
