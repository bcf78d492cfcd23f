/*
 * Holds a tile coordinate pair and has static helpers that fetch or create a TimedEffect through
 * MipmapSet.getOrCreateEntry and then set or refresh it.
 */
package unnamed;

final class Placement extends BaseData {

	static boolean dirty = false;

	int tileY;

	static int lastSelectedId = -1;

	int tileX;

	Placement(int arg0, int arg1) {
		tileY = arg1;
		tileX = arg0;
	}

	static final void postEvent(int ticksRemaining, int variantIndex, int guard) {
		if (guard > -60) {
			dirty = false;
		}
		// The entry is marked for removal before it is given its variant and tick count.
		TimedEffect entry = MipmapSet.getOrCreateEntry(15, 28380, 0L);
		entry.markForRemoval((byte) -106);
		entry.variantIndex = variantIndex;
		entry.ticksRemaining = ticksRemaining;
	}

	static final void postEventAt(int timeValue, int typeId) {
		// The key is typeId XOR 0x6ed8; for example, typeId 15 gives 28375.
		MipmapSet.getOrCreateEntry(typeId, typeId ^ 0x6ed8, timeValue).refreshDeadline((byte) 124);
	}

}
