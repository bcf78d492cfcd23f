/*
 * Holds per-instance value arrays, names and a selected index, plus three static helpers. The
 * first decodes a definition with a list of nine-value node entries from an archive file. The
 * second stores a landscape into a shared region table, and the third picks one of three config
 * values.
 */
package unnamed;

final class InterfaceTemplateLoader {
	long[] longValues;
	String[] names;
	StructDefinition script;
	int[] intValues;
	int selectedIndex = -1;
	static ModelCache2 sendDisplayUpdate = new ModelCache2(7, 6);

	public static void clearDisplayUpdatePacket(byte i) {
		if (i < -118)
			sendDisplayUpdate = null;
	}

	/**
	 * Reads a fixed header of two strings, two ints, a 0/1 flag byte and two bytes, then a
	 * count-prefixed list of node entries. The whole record is consumed before the mask check, so
	 * a non-matching mask yields null only after every read. Bounds are recalculated after all
	 * nodes are added.
	 */
	final static TextureDefinition2 decodeTemplate(Archive archive, int mask, int id, int level) {
		try {
			ByteBuffer buffer = new ByteBuffer(
					archive.getFile(id, level, mask ^ 0xffffe94f));
			TextureDefinition2 def = new TextureDefinition2(id, buffer.readString((byte) 114),
					buffer.readString((byte) 115), buffer.readInt(0), buffer.readInt(0),
					buffer.readUnsignedByte(-63) == 1, buffer.readUnsignedByte(-47), buffer.readUnsignedByte(-57));
			// One unsigned byte, so 0 to 255 entries; zero leaves the node list empty.
			int rectCount = buffer.readUnsignedByte(-107);
			for (int n = 0; n < rectCount; n++)
				def.nodes.addLast(new SceneEntry(buffer.readUnsignedByte(-14),
						buffer.readUnsignedShort(mask ^ 0xffff9075), buffer.readUnsignedShort(-9274),
						buffer.readUnsignedShort(mask ^ 0xffff9075), buffer.readUnsignedShort(mask ^ 0xffff9075),
						buffer.readUnsignedShort(mask ^ 0xffff9075), buffer.readUnsignedShort(mask - 28653),
						buffer.readUnsignedShort(-9274), buffer.readUnsignedShort(-9274)), (byte) -30);
			if (mask != 19379)
				return null;
			def.recalculateBounds((byte) 67);
			return def;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "kka.A(" + (archive != null ? "{...}" : "null") + ',' + mask + ','
					+ id + ',' + level + ')');
		}
	}

	static final void setRegion(int index, Landscape landscape) {
		ObjectDefinition6.landscapes[index] = landscape;
	}

	/**
	 * `base != ~headIconId` compares against -headIconId-1, so a headIconId of 5 is matched only
	 * by a base of -6; any other base returns headIconId directly.
	 */
	static final int resolveSettingValue(int base, LocConfig config, RenderContext3 ctx) {
		try {
			if (base != ~config.headIconId)
				return config.headIconId;
			// `~animationId != 0` means animationId is not -1; only then is the material
			// consulted, and its average colour is cut to the low 16 bits.
			if (~config.animationId != 0) {
				MaterialSettings settings = ctx.owner.getSettings(config.animationId, 26769);
				if (!settings.noTexture)
					return settings.averageColour & 0xffff;
			}
			return config.transformId;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "kka.D(" + base + ',' + (config != null ? "{...}" : "null") + ','
					+ (ctx != null ? "{...}" : "null") + ')');
		}
	}
}
