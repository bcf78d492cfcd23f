/*
 * Static helpers: getDirectionDelta reads one of two lookup tables, and spawnEffect configures a
 * TimedEffect entry fetched by key.
 */
package unnamed;

final class Direction {

	static float[] floatTable = new float[4];

	public static void clearTables(int r) {
		if (r != -2)
			spawnEffect(33, 95, 19, 13);
		floatTable = null;
	}

	// Modes 1 and 3 use the special table, all others the default one
	static final int getDirectionDelta(int mode, byte r, int index) {
		if (r < 77)
			floatTable = null;
		// ~mode != -4 is mode != 3, since ~3 is -4. The index mask 3 keeps the low two bits, so
		// index 6 reads slot 2.
		return (mode != 1 && ~mode != -4) ? DefaultDeltas.defaultValues[3 & index] : SpecialDeltas.specialValues[3 & index];
	}

	public Direction() {
	}

	static final void spawnEffect(int sequenceCount, int ticksRemaining, int key, int variantIndex) {
		// Gets or creates the entry for key, marks it, then sets its variant, sequence count and
		// remaining ticks.
		TimedEffect effect = MipmapSet.getOrCreateEntry(4, 28380, key);
		effect.markForRemoval((byte) -106);
		effect.variantIndex = variantIndex;
		effect.sequenceCount = sequenceCount;
		effect.ticksRemaining = ticksRemaining;
	}
}
