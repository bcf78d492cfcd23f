/*
 * Holds one map tile's overlay, underlay, texture, shape, rotation and placement values, plus
 * static helpers that place a region's locations from chunk templates. renderTiles walks each
 * plane and 8×8 chunk, unpacks every non-empty template and hands the matching loc data to the
 * RegionLoader. The other statics look up model info, store shared archive references and clear
 * static caches.
 */
package unnamed;

final class MapTile {
	short overlayId;
	byte shape;
	boolean walkable;
	int level;
	int rotation;
	int sizeX;
	int originY;
	short textureId;
	static int frameCounter = 0;
	static IncomingPacketHandler readHintIcon = new IncomingPacketHandler(37, 12);
	int originX;
	short underlayId;
	static ModelCache3 cache;

	static final void renderTiles(byte[][] locBytes, byte guard, RegionLoader loader) {
		try {
			if (guard < 104)
				cache = null;
			for (int i = 0; i < loader.planes; i++) {
				TextureBuilder.sync((byte) 114);
				// The bounds are counted in tiles, so shifting by 3 gives a chunk count; 104
				// yields 13 chunks.
				for (int chunkX = 0; chunkX < (AsyncArchiveLoader.baseMode >> 3); chunkX++) {
					for (int chunkY = 0; chunkY < (MapHeight.height >> 3); chunkY++) {
						int packed = FlagUtil.chunkTemplates[i][chunkX][chunkY];
						// A template of -1 marks an empty chunk, which gets no locations.
						if (packed != -1) {
							// unpack source plane, rotation and source chunk coordinates
							int sourcePlane = (packed & 0x3ea5322) >> 24;
							// With readOnly set, chunks whose source plane is not 0 are
							// skipped.
							if (!loader.readOnly || sourcePlane == 0) {
								int chunkRotation = (packed >> 1 & 0x3);
								int sourceX = (packed & 0xffd2ba) >> 14;
								int sourceY = packed >> 3 & 0x7ff;
								// The region x goes in the high byte and the region y in the low
								// byte. Source chunk (400, 200) gives (50 << 8) + 25 = 12825, and
								// its low three bits times 8 give tile offset (0, 0) inside that
								// region.
								int regionId = sourceY / 8 + (sourceX / 8 << 8);
								for (int index = 0; index < (ChunkParser.regionIds.length); index++) {
									if (regionId == (ChunkParser.regionIds[index]) && locBytes[index] != null) {
										loader.decodeLocs(8 * (sourceY & 0x7), TimerHelper.timers,
												BaseDefinition.renderer, 8 * chunkY, 8 * (sourceX & 0x7), chunkRotation,
												locBytes[index], 0, i, sourcePlane, 8 * chunkX);
										// Only the first region entry whose loc data is present is
										// decoded; null entries are passed over and the search
										// goes on.
										break;
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					("bma.D(" + (locBytes != null ? "{...}" : "null") + ',' + guard + ','
							+ (loader != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Linear search starting at startIndex; returns null when no entry at or after it has that id.
	 */
	static final ModelIndex findInfoById(int id, int startIndex) {
		ModelIndex[] infos = ShaderParams.getAll((byte) 117);
		for (int index = startIndex; index < infos.length; index++) {
			ModelIndex info = infos[index];
			if (id == info.id) {
				return info;
			}
		}
		return null;
	}

	static final void setCallbacks(Archive archive, int height, RasterSource sampleBank) {
		try {
			ModelIndex.archive = archive;
			if (height == -20307) {
				SoundSettings.sampleBank = sampleBank;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					("bma.C(" + (archive != null ? "{...}" : "null") + ',' + height + ','
							+ (sampleBank != null ? "{...}" : "null") + ')'));
		}
	}

	public static void clearCaches(int flag) {
		cache = null;
		readHintIcon = null;
	}

	MapTile(int originX, int level, int sizeX, int rotation, int overlayId, int textureId, int underlayId, int height,
			int shape, boolean someHeight, boolean walkable, int originY) {
		// Ids and shape are narrowed to short and byte, keeping only their low 16 or 8 bits.
		this.underlayId = (short) underlayId;
		this.shape = (byte) shape;
		this.textureId = (short) textureId;
		this.originY = originY;
		this.walkable = walkable;
		this.level = level;
		this.sizeX = sizeX;
		this.overlayId = (short) overlayId;
		this.rotation = rotation;
		this.originX = originX;
	}
}
