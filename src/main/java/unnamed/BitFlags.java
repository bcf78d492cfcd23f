package unnamed;

/** Base of the world list's entries (Request): the world's flag bits, which the list's sort columns test (StreamCodec.compareEntries). */
abstract class BitFlags {

	int flags;
	int auxFlags;
	static int sharedValue = 0;
	int cooldown;

	/**
	 * A code other than 4 also sets cooldown to 21.
	 */
	final boolean checkBit(int code) {
		if (code != 4) {
			cooldown = 21;
		}
		if ((flags & 4) == 0) {
			return false;
		}
		return true;
	}
	/**
	 * Any code other than 8 gives false whatever the flags.
	 */
	final boolean hasFlag(int code) {
		if (code != 8) {
			return false;
		}
		if ((flags & 8) == 0) {
			return false;
		}
		return true;
	}
	final boolean isFlagged(int code) {
		if (code != -1) {
			sharedValue = 109;
		}
		if ((2 & flags) == 0) {
			return false;
		}
		return true;
	}
	final boolean isHidden(byte code) {
		if ((flags & 1) == 0) {
			return false;
		}
		return true;
	}

	public BitFlags() {
	}
}
