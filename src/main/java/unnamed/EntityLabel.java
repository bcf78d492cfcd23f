/*
 * Reports an archive's loading progress for one key through the IndexedSource interface. Static
 * helpers draw an entry's label and map vertex data types to GL constants. drawEntityLabel picks
 * an item, NPC or object definition from the entry's fields and appends that definition's
 * formatted label parameters to the entry's text. It then draws the text and, in one case,
 * SpriteHolder.sprite just after it.
 */
package unnamed;

final class EntityLabel implements IndexedSource {

	private String key;
	private Archive archive;

	@Override
	public final PriorityLevel getEntry(int i) {
		// Only the key -12991 returns the default level; any other key returns null.
		if (i != -12991) return null;
		return PriorityLevel.defaultLevel;
	}

	static final boolean hasCachedName(String name, boolean bool) {
		try {
			if (!bool) return false;
			// The result is true only when bool is set and the name is a key in
			// RankSetting.loadedLibraries.
			return RankSetting.loadedLibraries.containsKey(name);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "jja.E(" + (name != null ? "{...}" : "null") + ','
					+ bool + ')');
		}
	}

	@Override
	public final int getValue(int i) {
		if (i > -102) this.archive = null;
		// A key that is already ready reports 100; otherwise the archive's own progress for the
		// key is returned.
		if (archive.isReady(key, (byte) 84)) return 100;
		return this.archive.getProgress(-115, this.key);
	}

	static final void drawEntityLabel(int pass, int x, int hoverColor, int mixedColor, int y, RenderContext3 context,
			ServerListEntry entry, int labelWidth, boolean hidden, int mouseX, int mouseY, int tick) {
		try {
			// The hover colour applies only to full-access entries, with the mouse strictly inside
			// the box. For example, x = 100, width 50 and y = 200 accept mouseX 101 to 149 and
			// mouseY 188 to 202.
			if (x < mouseX && labelWidth + x > mouseX && mouseY > y - 13 && mouseY < y + 3 && entry.fullAccess)
				mixedColor = hoverColor;
			int[] labelParams = null;
			// Entries whose status passes isShaderStage use the item definition for dataValue.
			// Otherwise a populationCount other than -1 selects an item, and then the status
			// chooses between an NPC and an object.
			if (!GlShaderProgram.isShaderStage(entry.status, (byte) 127)) {
				if (entry.populationCount == -1) {
					if (!DiagnosticUtils.isAllowedCode(entry.status, (byte) -96)) {
						if (IgnoreNamesCache.isObjectOption(-114, entry.status)) {
							ObjectDefinition objectDef = ResourceCache5Holder.resourceCache5
									.getObjectDefinition((int) (entry.dataValue >>> -2134157856 & 0x7fffffffL), 0);
							if (objectDef.morphIds != null)
								objectDef = objectDef.getImpostor((byte) -119, SequenceTable.varStore);
							if (objectDef != null)
								labelParams = objectDef.paletteData;
						}
					} else {
						// The NPC is looked up by the low 32 bits of dataValue. A missing NPC
						// leaves the label without a suffix.
						NpcHolder npcHolder = (NpcHolder) ObjectDefinition2.npcTable.get((int) entry.dataValue, -71);
						if (npcHolder != null) {
							ObjectDefinition5 npcDef = npcHolder.npc.npcDefinition;
							if (npcDef.multiLocIds != null)
								npcDef = npcDef.resolveMultiLoc(SequenceTable.varStore, -102);
							if (npcDef != null)
								labelParams = npcDef.groundTextureIds;
						}
					}
				} else {
					labelParams = ItemTable.definitions.loadItemDefinition(0, entry.populationCount).labelParams;
				}
			} else {
				labelParams = ItemTable.definitions.loadItemDefinition(0, (int) entry.dataValue).labelParams;
			}
			String label = ScratchBuffer.getLabelText(9631, entry);
			if (labelParams != null) label += ByteReader.formatSuffix(labelParams, true);
			Fonts.font.drawShifted(y, mixedColor, TextParams.params, Refresher.sprites, (byte) -42, label, 0, x + 3);
			// The sprite is placed 5 pixels past the end of the text and 12 pixels above the
			// baseline.
			if (!hidden && entry.hidden) SpriteHolder.sprite.fillPixelSimple(
					x + 5 + TextMetrics.metrics.stringWidth(label, 32),
					y - 12);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"jja.B(" + pass + ',' + x + ',' + hoverColor + ',' + mixedColor + ',' + y + ','
							+ (context != null ? "{...}" : "null") + ',' + (entry != null ? "{...}" : "null") + ','
							+ labelWidth + ',' + hidden + ',' + mouseX + ',' + mouseY + ',' + tick + ')');
		}
	}

	// Maps a vertex data type to its OpenGL type constant.
	static final int getGlType(int limit, BitFlag type) {
		try {
			if (type == BitFlag.flagA) return 5120;
			if (type == BitFlag.flagB) return 5122;
			if (BitFlag.flagC == type) return 5124;
			if (type == BitFlag.flagD) return 5121;
			if (type == BitFlag.flagE) return 5123;
			if (BitFlag.flagF == type) return 5125;
			if (BitFlag.flagG == type) return 5131;
			if (BitFlag.flagH == type) return 5126;
			// A type that matches none of the listed flags gives -10 when limit is at most 17. A
			// larger limit throws instead, and that exception is rewrapped below.
			if (limit > 17) throw new IllegalArgumentException("");
			return -10;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "jja.A(" + limit + ','
					+ (type != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * The archive and key are kept for getValue's readiness and progress queries.
	 */
	EntityLabel(Archive archive, String key) {
		try {
			this.archive = archive;
			this.key = key;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"jja.<init>(" + (archive != null ? "{...}" : "null") + ','
							+ (key != null ? "{...}" : "null") + ')');
		}
	}
}
