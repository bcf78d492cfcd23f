/*
 * Base for scene entities tied to one tile, plus a string replace helper and a loader that turns
 * packed region data into NPC actors. Position lives in lastTick (x) and sizeX (z) as fine
 * coordinates. Shifting them right by GlFramebuffer.scratchB gives the tile used for the
 * visibility map lookup, floor-tile occlusion and tile collection. loadRegionObjects walks every
 * loaded region buffer and gives each region a slot in IndexTable.indices. It registers new actors
 * in ObjectDefinition2.npcTable, DefinitionDecoder.holders and NpcIndexArray.npcIndices.
 */
package unnamed;

abstract class ItemTable extends SceneEntity3 {
	@Override
	final int collectTiles(AnimationSequence[] out, int size) {
		try {
			// Only size 0 collects; any other size returns -91 without touching out.
			if (size != 0)
				return -91;
			return fillTileLocations((byte) 112, sizeX >> GlFramebuffer.scratchB, out, lastTick >> GlFramebuffer.scratchB);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "fba.FA(" + (out != null ? "{...}" : "null") + ',' + size + ')');
		}
	}

	@Override
	final boolean isVisible(byte a) {
		if (a > -26)
			definitions = null;
		// Tile x and z are moved into visibilityMap's index range by adding
		// RenderDistance.distance and subtracting GlShaderProgram.shaderFlagsA for x and
		// NpcSync.lastMode for z.
		return MapDataLoader.visibilityMap[RenderDistance.distance + (lastTick >> GlFramebuffer.scratchB) - GlShaderProgram.shaderFlagsA][(sizeX >> GlFramebuffer.scratchB) - NpcSync.lastMode - -RenderDistance.distance];
	}

	@Override
	final void attach(int i, RenderContext3 object, byte b, int j, SceneEntity3 entity, boolean enabled, int k) {
		try {
			if (b <= 80)
				collectTiles(null, -20);
			// Every call ends in an IllegalStateException, which the catch below wraps together
			// with the arguments.
			throw new IllegalStateException();
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "fba.R(" + i + ',' + (object != null ? "{...}" : "null") + ',' + b + ',' + j + ',' + (entity != null ? "{...}" : "null") + ',' + enabled + ',' + k + ')');
		}
	}

	/**
	 * The first argument is stored in lastTick and the third in sizeX, so callers pass the x and z
	 * fine coordinates in those places; the second goes to depthOffset.
	 */
	ItemTable(int depthOffset/* lastTick */, int packedXz, int unknownFlag/* sizeX */, int planeScene, int type) {
		this.level = (byte) type;
		this.plane = (byte) planeScene;
		sizeX = unknownFlag;
		this.depthOffset = packedXz;
		lastTick = depthOffset;
	}

	static ItemDefLoader definitions;
	static int[] scratchIndices;

	static final String replaceAll(String from, int i, String to, String in) {
		if (i >= -27)
			scratchIndices = null;
		int index = in.indexOf(from);
		// Searching resumes just past the inserted text, so a replacement that contains from is
		// not replaced again. For example, replacing "a" with "aa" in "ba" gives "baa", and the
		// next search starts at index 3 and ends the loop.
		for (; index != -1; index = in.indexOf(from, index - -to.length())) {
			in = (in.substring(0, index) + to + in.substring(index + from.length()));
		}
		return in;
	}

	@Override
	final boolean isVisibleAt(int i, RenderContext3 renderContext) {
		try {
			PoolNode ftn = ProjectedZ.getFloorTile(plane, lastTick >> GlFramebuffer.scratchB, sizeX >> GlFramebuffer.scratchB);
			if (i != 0)
				return true;
			// Where the floor object has an offset, the test uses its size plus this entity's size.
			if (ftn != null && ftn.entity.hasOffset)
				return Transformation.checkTileOcclusion(sizeX >> GlFramebuffer.scratchB, plane, ftn.entity.getSize((byte) 125) + getSize((byte) -70), (byte) -38, lastTick >> GlFramebuffer.scratchB);
			// Without an offset floor object, the result comes from TileOcclusionReader for this
			// tile alone.
			return TileOcclusionReader.isTileHidden(lastTick >> GlFramebuffer.scratchB, sizeX >> GlFramebuffer.scratchB, plane, -23199);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "fba.HA(" + i + ',' + (renderContext != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final void update(byte b) {
		if (b >= -59)
			scratchIndices = null;
		throw new IllegalStateException();
	}

	@Override
	final boolean isSolid(int i) {
		if (i != 1)
			scratchIndices = null;
		return false;
	}

	public static void clearStaticCaches(int type) {
		scratchIndices = null;
		definitions = null;
	}

	static final void loadRegionObjects(int i) {
		int length = Bounds2.regionData.length;
		// An i below 2 loads nothing.
		if (i < 2)
			return;
		for (int region = 0; region < length; region++) {
			if (Bounds2.regionData[region] != null) {
				int slot = -1;
				// A region already listed in IndexTable.indices reuses its slot. Otherwise slot
				// stays -1 and the region is appended at AreaSettings.initCounter, which then
				// grows by one.
				for (int j = 0; j < AreaSettings.initCounter; j++) {
					if (~IndexTable.indices[j] == ~ChunkParser.regionIds[region]) {
						slot = j;
						break;
					}
				}
				if (~slot == 0) {
					IndexTable.indices[AreaSettings.initCounter] = ChunkParser.regionIds[region];
					slot = AreaSettings.initCounter++;
				}
				ByteBuffer buffer = new ByteBuffer(Bounds2.regionData[region]);
				// Each region yields at most 511 entries. Reading stops at the end of the buffer
				// or once SyncState.flagCount reaches 1023.
				for (int count = 0; Bounds2.regionData[region].length > buffer.position && count < 511 && ~SyncState.flagCount > -1024; count++) {
					// key packs the entry count above six low bits holding the slot, so count 3
					// and slot 2 give 194. The key identifies the actor in npcTable and
					// npcIndices.
					int key = count << 6 | slot;
					int packed = buffer.readUnsignedShort(-9274);
					// Each entry starts with a 16-bit word: level from the top two bits, offsetX
					// from bits 7 to 12 and offsetZ from the low six bits. For 17033, level is 1,
					// offsetX is 5 and offsetZ is 9.
					int level = packed >> 14;
					int offsetX = (0x1fce & packed) >> 7;
					int offsetZ = 0x3f & packed;
					// The region id's high byte times 64 gives the region's world x, and its low
					// byte times 64 gives its world z. Subtracting the base region origin makes
					// them local, so region id 12853 gives bases 3200 and 3392.
					int x = offsetX + ((ChunkParser.regionIds[region] >> 8) * 64) -BaseRegionX.baseRegionX;
					int z = -ItemDefLoader.baseRegionY + (ChunkParser.regionIds[region] & 0xff) * 64 + offsetZ;
					// The definition id is read before any check, so the buffer stays aligned even
					// for entries that are skipped.
					ObjectDefinition5 definition = SceneLocation.definitionLoader.getDefinition(buffer.readUnsignedShort(-9274), (byte) 70);
					// An actor is made only when the key is not yet in npcTable, the definition's
					// shadowLevel has its low bit set and level equals PlayerSettings.sleepTimer.
					// Position plus size must also stay inside 0 to baseMode on x and 0 to
					// MapHeight.height on z.
					if ((NpcHolder) ObjectDefinition2.npcTable.get(key, 92) == null && (definition.shadowLevel & 1) > 0 && ~PlayerSettings.sleepTimer == ~level && x >= 0 && ~AsyncArchiveLoader.baseMode < ~(x + definition.size) && z >= 0 && MapHeight.height > z + definition.size) {
						NpcActor actor = new NpcActor();
						actor.index = key;
						NpcHolder npcHolder = new NpcHolder(actor);
						ObjectDefinition2.npcTable.put(73, key, npcHolder);
						// The holder is stored in three places: npcTable by key, holders at
						// RegionDataReset.resetCounter, and its key at SyncState.flagCount, with
						// both counters advancing.
						DefinitionDecoder.holders[RegionDataReset.resetCounter++] = npcHolder;
						NpcIndexArray.npcIndices[SyncState.flagCount++] = key;
						actor.spawnTick = ResourceCache8.blinkTimer;
						actor.setNpcDefinition(-430, definition);
						actor.setFlagValue((byte) -102, actor.npcDefinition.size);
						actor.speed = actor.npcDefinition.walkRadius << 3;
						actor.updateMovement(0x3d7f & 4 + actor.npcDefinition.ambientShade << 11, 0, true);
						actor.teleportTo((byte) -118, x, true, level, z, actor.getOffset(26882));
					}
				}
			}
		}
	}
}
