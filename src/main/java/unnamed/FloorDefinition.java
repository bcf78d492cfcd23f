/*
 * Decodes a byte array into color entries, one for each slot whose flag byte is nonzero, holding
 * the slot index, hue, saturation, lightness, two extra bits and a parent slot. One cursor walks
 * the flag bytes while a second reads the 16-bit values stored after them. Each slot's type from
 * the mipmap set picks defaults, scaling and parent links. Entries gather in static 500-entry
 * scratch arrays shared by all instances, then are copied into arrays of the exact size.
 */
package unnamed;

final class FloorDefinition {
	boolean hasType5 = false;
	short[] typeIndices;
	short[] saturations;
	private static short[] sharedTypeIndices;
	private static short[] sharedHues;
	int count = 0;
	private static byte[] sharedBits;
	private static short[] sharedSaturations;
	MipmapSet mipmapSet = null;
	private static short[] sharedParents;
	short[] parents;
	short[] lightnesses;
	private static short[] sharedLightnesses;
	short[] hues;
	boolean hasType7 = false;
	byte[] bits;
	boolean hasType8To10 = false;
	public static void releaseBuffers() {
		sharedTypeIndices = null;
		sharedHues = null;
		sharedSaturations = null;
		sharedLightnesses = null;
		sharedParents = null;
		sharedBits = null;
	}
	static {
		sharedTypeIndices = new short[500];
		sharedHues = new short[500];
		sharedSaturations = new short[500];
		sharedLightnesses = new short[500];
		sharedParents = new short[500];
		sharedBits = new byte[500];
	}
	FloorDefinition(byte[] underlayDefinitionData,
			MipmapSet mipmapSet) {
		this.mipmapSet = mipmapSet;
		try {
			ByteBuffer header = new ByteBuffer(underlayDefinitionData);
			ByteBuffer values = new ByteBuffer(underlayDefinitionData);
			// Skips three header bytes (one read, two by position) before the entry count.
			header.readUnsignedByte(-41);
			header.position += 2;
			int entryCount = header.readUnsignedByte(-66);
			int used = 0;
			int lastBase = -1;
			int lastParent = -1;
			// the values follow the per-entry flag bytes
			values.position = header.position + entryCount;
			for (int slot = 0; slot < entryCount; slot++) {
				// The type table needs at least entryCount entries; a shorter one throws into the
				// catch.
				int type = this.mipmapSet.types[slot];
				if (type == 0)
					lastBase = slot;
				int flags = header.readUnsignedByte(-28);
				if (flags > 0) {
					if (type == 0)
						lastParent = slot;
					sharedTypeIndices[used] = ((short) slot);
					int defaultValue = 0;
					// Types 3 and 10 default an absent channel to 128, all others to 0.
					if (type == 3 || type == 10)
						defaultValue = 128;
					if ((flags & 0x1) != 0)
						sharedHues[used] = ((short) (values.readShortValue(-49152)));
					else
						sharedHues[used] = ((short) defaultValue);
					if ((flags & 0x2) != 0)
						sharedSaturations[used] = ((short) (values
								.readShortValue(-49152)));
					else
						sharedSaturations[used] = ((short) defaultValue);
					if ((flags & 0x4) != 0)
						sharedLightnesses[used] = ((short) (values
								.readShortValue(-49152)));
					else
						sharedLightnesses[used] = ((short) defaultValue);
					// Bits 3 and 4 give a value from 0 to 3: flags 0x1D gives 3.
					sharedBits[used] = ((byte) (flags >>> 3 & 0x3));
					if (type == 2 || type == 9) {
						// Types 2 and 9 shift by two and keep 14 bits: 5000 becomes 20000, then
						// 3616.
						sharedHues[used] = ((short) (sharedHues[used] << 2 & 0x3fff));
						sharedSaturations[used] = ((short) (sharedSaturations[used] << 2 & 0x3fff));
						sharedLightnesses[used] = ((short) (sharedLightnesses[used] << 2 & 0x3fff));
					}
					sharedParents[used] = -1;
					if (type == 1 || type == 2 || type == 3) {
						// A type 1 to 3 entry gets the latest type-0 slot as parent only if that
						// slot had no flags and no earlier child: after slot 0 (type 0, flags 0),
						// flagged slots 1 and 2 get parents 0 and -1.
						if (lastBase > lastParent) {
							sharedParents[used] = ((short) lastBase);
							lastParent = lastBase;
						}
					} else if (type == 5)
						hasType5 = true;
					else if (type == 7)
						hasType7 = true;
					else if (type == 9 || type == 10 || type == 8)
						hasType8To10 = true;
					used++;
				}
			}
			// The values must end exactly at the array's end; a mismatch, or more than 500
			// entries, sends control to the catch.
			if (values.position != underlayDefinitionData.length)
				throw new RuntimeException();
			count = used;
			typeIndices = new short[used];
			hues = new short[used];
			saturations = new short[used];
			lightnesses = new short[used];
			parents = new short[used];
			bits = new byte[used];
			for (int index = 0; index < used; index++) {
				typeIndices[index] = sharedTypeIndices[index];
				hues[index] = sharedHues[index];
				saturations[index] = sharedSaturations[index];
				lightnesses[index] = sharedLightnesses[index];
				parents[index] = sharedParents[index];
				bits[index] = sharedBits[index];
			}
		} catch (Exception exception) {
			// The arrays are assigned only after the length check, so on failure they stay null
			// while count is 0.
			count = 0;
			hasType5 = false;
			hasType7 = false;
		}
	}
}
