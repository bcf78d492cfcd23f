/*
 * A MovementController subclass whose mode depends on the owner's display info entries, with
 * static helpers that decode a base-37 packed name and count ready archive groups. computeMode
 * sets dirty and setMode clears it. setRunning forces mode 0 when entry 65 is disabled and
 * recomputes any mode outside 0 to 5.
 */
package unnamed;

final class NameInputState extends MovementController {
	private boolean enabled = true;
	static ModelCache2 sendNameInput;
	/** Set by computeMode, which the constructor of a default runs: no initialiser may clear it after that. */
	boolean dirty;
	static int[] codes = new int[] { 28, 35, 40, 44 };
	static IncomingPacketHandler incomingPacketHandler;

	public static void releaseStatics(int i) {
		incomingPacketHandler = null;
		codes = null;
		sendNameInput = null;
		if (i != 0) {
			countFlaggedIds((byte) -36, true);
		}
	}

	final int getMode(byte b) {
		if (b != -80) {
			setEnabled(false, false);
		}
		return mode;
	}

	@Override
	final void setMode(int i, int modifiers) {
		if (i != -1) {
			dirty = false;
		}
		dirty = false;
		mode = modifiers;
	}

	NameInputState(int i, ClientSettings settings) {
		super(i, settings);
	}

	NameInputState(ClientSettings settings) {
		super(settings);
	}

	final boolean hasAccess(boolean bool) {
		if (bool) {
			return true;
		}
		if (!owner.getDisplayInfo(59).isEnabled((byte) -105)) {
			return false;
		}
		return true;
	}

	@Override
	final int computeMode(int i) {
		dirty = true;
		// Returns 0 when display entry 46 is disabled and 2 otherwise; dirty is set in both cases.
		if (!owner.getDisplayInfo(46).isEnabled((byte) -105)) {
			return 0;
		}
		if (i <= 55) {
			codes = null;
		}
		return 2;
	}

	@Override
	final int getCost(int i, int option) {
		if (!owner.getDisplayInfo(91).isEnabled((byte) -105)) {
			return 3;
		}
		// Option 3 also costs 3 when HashLookup has no entry for that name.
		if (i == 3 && !HashLookup.hasEntry((byte) -75, "jagdx")) {
			return 3;
		}
		return 2;
	}

	@Override
	final void setRunning(boolean bool) {
		if (!bool) {
			incomingPacketHandler = null;
		}
		if (!owner.getDisplayInfo(65).isEnabled((byte) -105)) {
			mode = 0;
		}
		if (mode < 0 || mode > 5) {
			mode = computeMode(61);
		}
	}

	// Decodes a base-37 packed name; '_' capitalises the previous character and becomes a non-breaking space.
	static final String decodeBase37Name(long nameHash, int mode) {
		// Returns null for zero or negative hashes, for hashes at or above the upper bound, for
		// any mode but 27, and when the lowest base-37 digit is 0.
		if (~nameHash >= -1L || nameHash >= 6582952005840035281L) return null;
		if (mode != 27) return null;
		if (nameHash % 37L == 0L) return null;

		int length = 0;
		long h = nameHash;
		// For 1370, which is 1·37² + 0·37 + 1, this loop runs three times and sizes the buffer for
		// 3 characters.
		while (~h != -1L) {
			length++;
			h /= 37L;
		}

		StringBuffer buffer = new StringBuffer(length);

		// Digits come out least significant first, hence the reverse below. The letter capitalised
		// for '_' ends up right after the non-breaking space.
		while (nameHash != 0L) {
			long div = nameHash / 37L;
			char c = RouteCheckC.nameCharacters[(int) (nameHash + -(37L * div))];
			if (c != '_') {
				buffer.append(c);
			} else {
				int index = buffer.length() - 1;
				buffer.setCharAt(index, Character.toUpperCase(buffer.charAt(index)));
				buffer.append('\u00a0');
			}
			nameHash = div;
		}

		buffer.reverse();
		buffer.setCharAt(0, Character.toUpperCase(buffer.charAt(0)));
		return buffer.toString();
	}
	
	final boolean isEnabled(byte b) {
      return this.enabled;
   }
	
	final void setEnabled(boolean flag, boolean enabled) {
      if (flag) {
         this.enabled = enabled;
      }
   }
	
	static final int countFlaggedIds(byte b, boolean flag) {
		if (ResourceCache.groupIds == null) {
			return 0;
		} else if (flag || SizedEntry.locationRenderers == null) {
			int count = 0;
			if (b != 110) {
				releaseStatics(5);
			}
			for (int index = 0; index < ResourceCache.groupIds.length; index++) {
				int id = ResourceCache.groupIds[index];
				if (WindowLayout.archive.isGroupReady(id, 56)) {
					count++;
				}
				if (PlayerEntity.archive.isGroupReady(id, b - 135)) {
					count++;
				}
			}
			return count;
		} else {
			return ResourceCache.groupIds.length * 2;
		}
	}
	
	static {
		sendNameInput = new ModelCache2(27, -1);
		incomingPacketHandler = new IncomingPacketHandler(100, 8);
	}
}
