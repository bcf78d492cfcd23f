package unnamed;

final class MapRegionLoader {
	static int mapCounter;
	static Buffer2 buffer = new Buffer2();
	static short upperBound = 32767;
	static short limit;
	/**
	 * Returns the three formats only when dummy is below -30, otherwise null.
	 */
	final static AlignmentMode[] getDefaultFormats(byte dummy) {
		if (dummy < -30) {
			return (new AlignmentMode[] { TextureDefinition4.alignmentMode, Transformation.secondary, ScriptFlags.alignmentMode });
		}
		return null;
	}
	/**
	 * Always sets state 2. Only when apply is set does it clear the timestamp and force the mode
	 * change if either mode is 3 or the renderer is disabled.
	 */
	static final void resetNetwork(boolean apply, int i, boolean force, int j, int mode) {
		ShaderParams.refresh(2);
		if (apply) {
			SceneObjectRenderer.timestamp = 0L;
			int connected = ExceptionWrapper.getDisplayMode(26282);
			if (mode == 3 || connected == 3)
				force = true;
			if (!BaseDefinition.renderer.isEnabled())
				force = true;
			WindowUpdater.applyMode(force, connected, (byte) 48, i, mode, j);
		}
	}
	/**
	 * True when any of the bits 0x34 in arg is set; the other parameters are not read.
	 */
	static final boolean isFlagSet(byte dummy, int i, int arg) {
		if ((arg & 0x34) == 0)
			return false;
		return true;
	}
	public static void clearCacheLoader(int i) {
		buffer = null;
		if (i != -29178)
			buffer = null;
	}
	/**
	 * Reads this packet's chunk map, then one four-int entry per region, then looks up the map and
	 * location group ids once for each distinct region.
	 */
	static final void loadMapRegions(int dummy) {
		PacketDecoder decoder = ClientConnection.connection.inBuffer;
		int regionY = decoder.readUnsignedLEShortA(true);
		boolean forceRebuild = decoder.readUnsignedByteC(93) == 1;
		SceneObject2.updateCounter = decoder.readUnsignedByteC(91);
		int regionX = decoder.readUnsignedLEShort(1709987808);
		int regionMode = decoder.readUnsignedByteA((byte) 66);
		ChunkParser.checkModeChange(-1);
		ArchiveHolder.setRegion(regionMode, -19805);
		decoder.beginBitAccess(-28865);

		/* one flag bit per chunk, followed by 26 bits of chunk data when set */
		for (int plane = 0; plane < 4; plane++) {
			// Loop bounds are the tile extents shifted right by 3, one flag per 8-tile chunk; the
			// second pass below must use the same bounds to read the same slots.
			for (int chunkX = 0; AsyncArchiveLoader.baseMode >> 3 > chunkX; chunkX++) {
				for (int chunkY = 0; MapHeight.height >> 3 > chunkY; chunkY++) {
					if (decoder.readBits(1) != 1) {
						// -1 marks a chunk with no data, and the second pass skips it.
						FlagUtil.chunkTemplates[plane][chunkX][chunkY] = -1;
					} else {
						FlagUtil.chunkTemplates[plane][chunkX][chunkY] = decoder.readBits(26);
					}
				}
			}
		}
		decoder.endBitAccess(-100);

		/* four ints per entry for the rest of the packet */
		int entryLength = (-decoder.position + ClientConnection.connection.currentIncomingPacketSize) / 16;
		// Each entry is four 4-byte ints, so the remaining bytes are divided by 16; 48 bytes left
		// gives 3 entries, and any remainder is left unread.
		ShadowMapBuilder.entries = new int[entryLength][4];
		for (int i = 0; entryLength > i; i++) {
			for (int j = 0; j < 4; j++) {
				ShadowMapBuilder.entries[i][j] = decoder.readInt(0);
			}
		}
		
		CanvasLayout.byteArrays = new byte[entryLength][];
		Bounds2.regionData = null;
		ClanMemberUpdate.landData = new byte[entryLength][];
		Archive.undergroundMapFileIds = new int[entryLength];
		ChunkParser.regionIds = new int[entryLength];
		SoundSynthesizer.undergroundLocationFileIds = new int[entryLength];
		ItemTable.mapFileIds = new int[entryLength];
		SceneEntity3.locationFileIds = new int[entryLength];
		RegionData.undergroundChunkData = new byte[entryLength][];
		FloorData.previousRegionIds = null;
		DiagnosticUtils.byteArrays = new byte[entryLength][];
		// Number of distinct region ids stored so far; regionIds and the four file id arrays are
		// filled at this same index.
		int regionCount = 0;
		if (dummy > -62)
			resetNetwork(true, 86, false, 35, 54);
		for (int plane = 0; plane < 4; plane++) {
			for (int chunkX = 0; chunkX < AsyncArchiveLoader.baseMode >> 3; chunkX++) {
				for (int chunkY = 0; MapHeight.height >> 3 > chunkY; chunkY++) {
					int template = FlagUtil.chunkTemplates[plane][chunkX][chunkY];
					if (template != -1) {
						/* derive the region id from the packed chunk value */
						int from = 0x3ffe & template;
						int to = 0xffe5b0 & template;
						int fromTileX = from >> 3;
						int fromTileY = to >> 14;
						// With fromTileX 50 and fromTileY 80: 50/8 = 6 and 80/8 = 10, so fileId =
						// 6 + (10 << 8) = 2566.
						int fileId = fromTileX / 8 + (fromTileY / 8 << 8);
						for (int index = 0; regionCount > index; index++) {
							// Comparing complements is the same as comparing the values, so a
							// region already stored becomes -1 and is not looked up again.
							if (~ChunkParser.regionIds[index] == ~fileId) {
								fileId = -1;
								break;
							}
						}
						// True unless fileId is -1, that is, unless the region was a duplicate.
						if (~fileId != 0) {
							ChunkParser.regionIds[regionCount] = fileId;
							// The high byte gives the first name part and the low byte the second,
							// so 2566 gives "m10_6", "l10_6", "um10_6" and "ul10_6".
							int fileX = 0xff & fileId >> 8;
							int fileY = 0xff & fileId;
							ItemTable.mapFileIds[regionCount] = ModelAnimation.archive.getGroupId(("m" + fileX) + "_" + fileY, (byte) -117);
							SceneEntity3.locationFileIds[regionCount] = ModelAnimation.archive.getGroupId(("l" + fileX) + "_" + fileY, (byte) -79);
							Archive.undergroundMapFileIds[regionCount] = ModelAnimation.archive.getGroupId(("um" + fileX) + "_" + fileY, (byte) -101);
							SoundSynthesizer.undergroundLocationFileIds[regionCount] = ModelAnimation.archive.getGroupId("ul" + fileX + "_" + fileY, (byte) -83);
							regionCount++;
						}
					}
				}
			}
		}
		// Runs only after every file id array for this packet is filled.
		templated = true;
		ObjectDefinition4.shiftRegion(false, regionX, 12, forceRebuild, regionY);
	}

	/**
	 * True when the last region list came with chunk templates (FlagUtil.chunkTemplates), as this
	 * packet and ToneCurve.rebuildRegionFlags give; false after Landscape.readRegion, whose regions
	 * are laid out whole.
	 */
	static boolean templated;

	/**
	 * The map build of game state 12. Requests the terrain (m) and location (l) group of every
	 * region that the last region list named, and returns until all of them are in. Then decodes
	 * the terrain (with the environment stream after its tiles) and the locations into a new
	 * RegionLoader, builds the height maps and tile models,
	 * spawns the region objects, and returns to state 11. The four ints per region of the packet
	 * (ShadowMapBuilder.entries) are not applied to the groups: Archive has no keyed read.
	 */
	static final void buildMap() {
		int count = ChunkParser.regionIds.length;
		boolean ready = true;
		for (int index = 0; index < count; index++) {
			if (ClanMemberUpdate.landData[index] == null && ItemTable.mapFileIds[index] != -1) {
				ClanMemberUpdate.landData[index] = ModelAnimation.archive.getFile(0, ItemTable.mapFileIds[index], -23812);
				ready &= ClanMemberUpdate.landData[index] != null;
			}
			if (CanvasLayout.byteArrays[index] == null && SceneEntity3.locationFileIds[index] != -1) {
				CanvasLayout.byteArrays[index] = ModelAnimation.archive.getFile(0, SceneEntity3.locationFileIds[index], -23812);
				ready &= CanvasLayout.byteArrays[index] != null;
			}
		}
		if (!ready) {
			return;
		}
		// The build also waits until the models of every object the location groups place in the
		// scene are loaded (EncodedRegion.decodeAndApply).
		for (int index = 0; index < count; index++) {
			if (CanvasLayout.byteArrays[index] != null) {
				int baseX = (ChunkParser.regionIds[index] >> 8) * 64 - BaseRegionX.baseRegionX;
				int baseY = (ChunkParser.regionIds[index] & 0xff) * 64 - ItemDefLoader.baseRegionY;
				ready &= EncodedRegion.decodeAndApply(AsyncArchiveLoader.baseMode, baseX, baseY, CanvasLayout.byteArrays[index], MapHeight.height, 0);
			}
		}
		if (!ready) {
			return;
		}
		// The last map's tile flags go before the new terrain sets them.
		RegionDataReset.clearFlags(-117);
		RenderContext3 renderer = BaseDefinition.renderer;
		CollisionMap[] maps = TimerHelper.timers;
		// The map's loader stays for the zone packets' object changes (SceneObjectRenderer.addSceneObject).
		RegionLoader loader = ConnectionState.regionLoader = new RegionLoader(4, AsyncArchiveLoader.baseMode, MapHeight.height, false);
		if (templated) {
			for (int plane = 0; plane < 4; plane++) {
				for (int chunkX = 0; chunkX < AsyncArchiveLoader.baseMode >> 3; chunkX++) {
					for (int chunkY = 0; chunkY < MapHeight.height >> 3; chunkY++) {
						int packed = FlagUtil.chunkTemplates[plane][chunkX][chunkY];
						if (packed == -1) {
							loader.smoothHeightRows(8 * chunkX, 8 * chunkY, plane, 8, 8);
							continue;
						}
						// Unpacked as MapTile.renderTiles unpacks the same template for the locations.
						int sourcePlane = (packed & 0x3ea5322) >> 24;
						int rotation = packed >> 1 & 0x3;
						int sourceX = (packed & 0xffd2ba) >> 14;
						int sourceY = packed >> 3 & 0x7ff;
						int regionId = sourceY / 8 + (sourceX / 8 << 8);
						boolean found = false;
						for (int index = 0; index < count; index++) {
							if (ChunkParser.regionIds[index] == regionId && ClanMemberUpdate.landData[index] != null) {
								// The chunk's environment stream follows the tile records in the same file.
								ByteBuffer buffer = new ByteBuffer(ClanMemberUpdate.landData[index]);
								loader.loadRotatedChunk(buffer, maps, 8 * chunkX, sourceX, sourceY, 8 * chunkY, 3, plane, rotation, sourcePlane);
								loader.loadRegionChunk(renderer, sourcePlane, 8 * chunkX, rotation, sourceY, buffer, 16734, plane, 8 * chunkY, sourceX);
								found = true;
								break;
							}
						}
						// A chunk without terrain gets flat heights that meet its neighbours.
						if (!found) {
							loader.smoothHeightRows(8 * chunkX, 8 * chunkY, plane, 8, 8);
						}
					}
				}
			}
		} else {
			for (int index = 0; index < count; index++) {
				int baseX = (ChunkParser.regionIds[index] >> 8) * 64 - BaseRegionX.baseRegionX;
				int baseY = (ChunkParser.regionIds[index] & 0xff) * 64 - ItemDefLoader.baseRegionY;
				if (ClanMemberUpdate.landData[index] != null) {
					// The region's environment stream follows the tile records in the same file.
					ByteBuffer buffer = new ByteBuffer(ClanMemberUpdate.landData[index]);
					loader.loadTileBlock(ItemDefLoader.baseRegionY, 0, baseX, maps, buffer, BaseRegionX.baseRegionX, baseY);
					loader.loadRegionTiles(baseX, renderer, baseY, buffer, -113);
				} else {
					// A region without terrain gets flat heights that meet its neighbours.
					loader.smoothHeightRows(baseX, baseY, 0, 64, 64);
				}
			}
		}
		loader.buildTileMeshes(renderer, maps, null, -2002);
		if (templated) {
			MapTile.renderTiles(CanvasLayout.byteArrays, (byte) 104, loader);
		} else {
			for (int index = 0; index < count; index++) {
				if (CanvasLayout.byteArrays[index] != null) {
					int baseX = (ChunkParser.regionIds[index] >> 8) * 64 - BaseRegionX.baseRegionX;
					int baseY = (ChunkParser.regionIds[index] & 0xff) * 64 - ItemDefLoader.baseRegionY;
					loader.decodeObjectLocs(maps, baseY, 24425, renderer, baseX, CanvasLayout.byteArrays[index]);
				}
			}
		}
		loader.prepareTileShading(renderer, null, 1, null);
		loader.fillFlaggedTiles(false, renderer, -86);
		if (Bounds2.regionData != null) {
			ItemTable.loadRegionObjects(2);
		}
		Refresher.refresh(11, true);
	}
}
