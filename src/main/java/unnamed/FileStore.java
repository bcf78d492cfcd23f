/*
 * Stores numbered files across two streams. indexFile holds a 6-byte big-endian entry per file id:
 * a 3-byte size, then a 3-byte first sector. dataFile holds 520-byte sectors, each an 8-byte
 * header (2-byte file id, 2-byte part number, 3-byte next sector, 1-byte store idx) followed by up
 * to 512 data bytes. getData follows a file's chain and checks every header, while writeRecord
 * first overwrites the existing chain through writeFile and otherwise writes a fresh chain past
 * the end of dataFile. The instance reads and writes lock on dataFile and share
 * DebugUi.readCachedBuffer as scratch space.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

final class FileStore {

	static ConstantValue constantValue = new ConstantValue(33);
	static TextAlignment alignment = new TextAlignment();
	static ModelCache2 sendRegionUpdate = new ModelCache2(53, 0);

	/**
	 * Store number written into byte 7 of each sector header and checked on read, so sectors
	 * tagged with another store's number are rejected.
	 */
	private int idx;
	private final DataFile dataFile;
	private DataFile indexFile = null;
	/**
	 * Upper bound on file size: getData returns null above it and writeRecord throws.
	 */
	private int maxLength = 65000;

	FileStore(int idx, DataFile dataFile, DataFile indexFile, int maxLength) {
		try {
			this.indexFile = indexFile;
			this.maxLength = maxLength;
			this.dataFile = dataFile;
			this.idx = idx;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ln.<init>(" + idx + ',' + (dataFile != null ? "{...}" : "null") + ','
					+ (indexFile != null ? "{...}" : "null") + ',' + maxLength + ')');
		}
	}

	// Follows the file's chain of 520-byte sectors: an 8-byte header, then up to 512 bytes of data.
	final byte[] getData(int fileId) {
		synchronized (dataFile) {
			try {
				// The entry for fileId spans bytes 6*fileId to 6*fileId+5, so fileId 3 needs an
				// index at least 24 bytes long; a shorter index means the file is absent.
				if (6 * fileId + 6 > indexFile.length((byte) 119)) {
					return null;
				}
				indexFile.seek(6 * fileId);
				indexFile.read(DebugUi.readCachedBuffer, 6, false, 0);
				int size = (DebugUi.readCachedBuffer[2] & 0xff) + (0xff00 & DebugUi.readCachedBuffer[1] << 8)
						+ ((DebugUi.readCachedBuffer[0] & 0xff) << 16);
				int sector = ((DebugUi.readCachedBuffer[4] & 0xff) << 8)
						+ (((0xff & DebugUi.readCachedBuffer[3]) << 16) + (0xff & DebugUi.readCachedBuffer[5]));
				// Size must lie in 0..maxLength and the first sector between 1 and the count of
				// whole sectors in dataFile. A size of 0 with a valid start yields an empty array.
				if (size >= 0 && maxLength >= size) {
					if (sector > 0 && ~(dataFile.length((byte) 120) / 520L) <= ~(long) sector) {
						byte[] bytes = new byte[size];
						int offset = 0;
						int part = 0;
						// One sector per pass: for a 1000-byte file, part 0 copies 512 bytes and
						// part 1 copies 488, and the loop ends once offset reaches size.
						while (offset < size) {
							// A chain that ends before size bytes are read counts as broken.
							if (sector == 0) {
								return null;
							}
							dataFile.seek(520 * sector);
							int chunk = size - offset;
							if (chunk > 512) {
								chunk = 512;
							}
							dataFile.read(DebugUi.readCachedBuffer, 8 + chunk, false, 0);
							int currentFile = (0xff & DebugUi.readCachedBuffer[1])
									+ (0xff00 & DebugUi.readCachedBuffer[0] << 8);
							int currentPart = (DebugUi.readCachedBuffer[2] << 8 & 0xff00) - -(DebugUi.readCachedBuffer[3] & 0xff);
							int nextSector = (0xff & DebugUi.readCachedBuffer[6]) + ((0xff00 & DebugUi.readCachedBuffer[5] << 8)
									+ ((DebugUi.readCachedBuffer[4] & 0xff) << 16));
							int currentIndex = DebugUi.readCachedBuffer[7] & 0xff;
							// The header must name this file, the expected part and this store;
							// file ids are held in 16 bits here, so only ids up to 65535 can
							// match.
							if (fileId != currentFile || ~part != ~currentPart || ~currentIndex != ~idx) {
								return null;
							}
							if (nextSector < 0 || ~(dataFile.length((byte) 111) / 520L) > ~(long) nextSector) {
								return null;
							}
							for (int k = 0; chunk > k; k++) {
								bytes[offset++] = DebugUi.readCachedBuffer[8 + k];
							}
							sector = nextSector;
							part++;
						}
						return bytes;
					}
					return null;
				}
				return null;
			} catch (IOException ex) {
				// I/O errors give null, the same as a missing or broken file.
				return null;
			}
		}
	}

	// Writes over the existing sector chain when exists is set, otherwise appends new sectors.
	private final boolean writeFile(int check, byte[] data, int pos, boolean exists, int fileId) {
		// pos is the byte count to write. Overwrite mode needs an existing index entry whose first
		// sector lies within dataFile; otherwise it returns false so writeRecord can retry in
		// append mode.
		try {
			synchronized (dataFile) {
				try {
					int sector;
					if (exists) {
						if (indexFile.length((byte) 121) < fileId * 6 + 6) {
							return false;
						}
						indexFile.seek(6 * fileId);
						indexFile.read(DebugUi.readCachedBuffer, 6, false, 0);
						sector = (0xff00 & DebugUi.readCachedBuffer[4] << 8)
								+ (0xff0000 & DebugUi.readCachedBuffer[3] << 16) + (0xff & DebugUi.readCachedBuffer[5]);
						if (sector <= 0 || ~(long) sector < ~(dataFile.length((byte) 96) / 520L)) {
							return false;
						}
					} else {
						// Append mode starts at the first sector past the end of dataFile,
						// rounding up: a 1040-byte file gives sector 2. An empty file gives 0,
						// raised to 1 because 0 marks the end of a chain.
						sector = (int) ((dataFile.length((byte) 118) - -519L) / 520L);
						if (sector == 0) {
							sector = 1;
						}
					}
					DebugUi.readCachedBuffer[2] = (byte) pos;
					DebugUi.readCachedBuffer[1] = (byte) (pos >> 8);
					DebugUi.readCachedBuffer[4] = (byte) (sector >> 8);
					DebugUi.readCachedBuffer[5] = (byte) sector;
					DebugUi.readCachedBuffer[0] = (byte) (pos >> 16);
					DebugUi.readCachedBuffer[3] = (byte) (sector >> 16);
					// The index entry with the new size and first sector is written before any
					// sector data.
					indexFile.seek(6 * fileId);
					indexFile.write(-1, 6, 0, DebugUi.readCachedBuffer);
					int written = 0;
					int part = 0;
					if (check != 8846)
						writeFile(23, null, -86, true, 118);
					int chunk;
					for (; pos > written; written += chunk) {
						int nextSector = 0;
						if (exists) {
							// Reading the old header shows where the old chain continues; it must
							// match file, part and store as in getData.
							dataFile.seek(520 * sector);
							try {
								dataFile.read(DebugUi.readCachedBuffer, 8, false, 0);
							} catch (EOFException eofexception) {
								return true;
							}
							int currentFile = (DebugUi.readCachedBuffer[1] & 0xff)
									+ ((DebugUi.readCachedBuffer[0] & 0xff) << 8);
							nextSector = (DebugUi.readCachedBuffer[6] & 0xff) + (DebugUi.readCachedBuffer[5] << 8 & 0xff00)
									+ ((DebugUi.readCachedBuffer[4] & 0xff) << 16);
							int currentPart = ((0xff & DebugUi.readCachedBuffer[2]) << 8) - -(0xff & DebugUi.readCachedBuffer[3]);
							int currentIndex = 0xff & DebugUi.readCachedBuffer[7];
							if (currentFile != fileId || ~part != ~currentPart || idx != currentIndex) return false;
							if (nextSector < 0 || dataFile.length((byte) 96) / 520L < nextSector) return false;
						}
						// When the old chain runs out, or in append mode, the next sector is taken
						// past the end of dataFile and writing stays in append mode. It is bumped
						// if it would be 0 or equal the sector being written: with an empty
						// dataFile the first sector is 1, and ceil(0/520) gives 0, bumped to 1 and
						// then 2.
						if (nextSector == 0) {
							nextSector = (int) ((dataFile.length((byte) 118) + 519L) / 520L);
							exists = false;
							if (nextSector == 0) nextSector++;
							if (nextSector == sector) nextSector++;
						}
						DebugUi.readCachedBuffer[3] = (byte) part;
						DebugUi.readCachedBuffer[1] = (byte) fileId;
						// The last chunk, with 512 bytes or fewer left, stores next sector 0 to
						// end the chain.
						if (pos + -written <= 512) nextSector = 0;
						DebugUi.readCachedBuffer[0] = (byte) (fileId >> 8);
						DebugUi.readCachedBuffer[2] = (byte) (part >> 8);
						DebugUi.readCachedBuffer[7] = (byte) idx;
						DebugUi.readCachedBuffer[4] = (byte) (nextSector >> 16);
						DebugUi.readCachedBuffer[6] = (byte) nextSector;
						DebugUi.readCachedBuffer[5] = (byte) (nextSector >> 8);
						// 8 header bytes go at 520*sector, then up to 512 bytes of data taken from
						// offset written.
						dataFile.seek(520 * sector);
						dataFile.write(check - 8847, 8, 0, DebugUi.readCachedBuffer);
						chunk = pos - written;
						if (chunk > 512) chunk = 512;
						dataFile.write(-1, chunk, written, data);
						part++;
						sector = nextSector;
					}
					return true;
				} catch (IOException ex) {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ln.B(" + check + ',' + (data != null ? "{...}" : "null") + ',' + pos + ',' + exists + ','
					+ fileId + ')');
		}
	}

	final boolean writeRecord(int fileId, boolean resetConstants, int length, byte[] data) {
		// Lengths outside 0..maxLength throw IllegalArgumentException, rethrown wrapped below. The
		// dataFile lock is held across both write attempts, so no other read or write runs between
		// them.
		try {
			boolean result;
			synchronized (dataFile) {
				if (length < 0 || maxLength < length) {
					throw new IllegalArgumentException();
				}
				boolean written = writeFile(8846, data, length, true, fileId);
				if (!written) written = writeFile(8846, data, length, false, fileId);
				if (resetConstants) constantValue = null;
				result = written;
			}
			return result;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ln.C(" + fileId + ',' + resetConstants + ',' + length + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	public final String toString() {
		return "Cache:" + idx;
	}

	static final void setViewport(int pendingCount, int frameCounter, int level, int tileX, int flags, boolean enabled,
			int offsetY) {
		// offsetY and tileX are stored on every call; everything else only when level is at least
		// 119.
		CameraOffset.unusedCounter = offsetY;
		CameraPosE.coordinate = tileX;
		if (level >= 119) {
			CameraFocus.flags = flags;
			TextureDefinition.frameCounter = frameCounter;
			RenderQueue.pendingCount = pendingCount;
			// Both coordinates become 512 times their value plus 256, so tileX 3 gives 1792;
			// archiveOffset is then the tile value at that point minus offsetY.
			if (enabled && TextureDefinition.frameCounter >= 100) {
				CameraState.counter2 = 256 + 512 * RenderQueue.pendingCount;
				ObjectCache2.instanceCount = 256 + CameraPosE.coordinate * 512;
				ArchiveHolder.archiveOffset = WidgetRenderCache
						.getTileValue(112, ObjectDefinition2.definitionCount, ObjectCache2.instanceCount,
								CameraState.counter2)
						+ -CameraOffset.unusedCounter;
			}
			ResourceCache.viewMode = 2;
			ViewportNode.sharedIndex = -1;
			TerrainDecoder.instanceCount = -1;
		}
	}

	static final void resetEntity(int id) {
		MipmapSet.getOrCreateEntry(15, id + 28380, id).refreshDeadline((byte) 102);
	}

	static final int getPlaneCount(int key) {
		// Only key 65280 returns Offset.planeCount; any other key returns -14.
		return key != 65280 ? -14 : Offset.planeCount;
	}

	static final void unloadGame(byte mode) {
		// Runs only while a renderer exists and nulls it at the end, so a second call skips this
		// block.
		if (BaseDefinition.renderer != null) {
			if (SceneFlags2.needsReset) SceneNode.resetFlags(true);
			ActiveScene.resourceQueue.drainPending(4730);
			SceneResetter.clearSceneCaches();
			Box.setTargetIndex(-1);
			TileGrid.clearSprites((byte) 94);
			LongValueTypes.reset((byte) -58);
			TaskNode.clearStatics(mode + 136);
			StateHolder.clearCaches(8);
			DataHolder.clear((byte) 119);
			SpriteCacheClearer.clearSpriteCaches((byte) 111);
			ModelAnimation.tickAll((byte) 33);
			TimedEffect.resetGameState(false, -123);
			// Clears every slot of all 2048 player entries, then of the first
			// RegionDataReset.resetCounter npc holders.
			for (int i = 0; i < 2048; i++) {
				Actor player = PlayerList.players[i];
				if (player != null) {
					for (int j = 0; j < player.slots.length; j++) {
						player.slots[j] = null;
					}
				}
			}
			for (int i = 0; i < RegionDataReset.resetCounter; i++) {
				Actor npc = DefinitionDecoder.holders[i].npc;
				if (npc != null) {
					for (int j = 0; j < npc.slots.length; j++) {
						npc.slots[j] = null;
					}
				}
			}

			SceneHolder.sceneData = null;
			GraphicsQuality.qualityData = null;

			BaseDefinition.renderer.releaseSlot((byte) -98);
			BaseDefinition.renderer = null;
		}
		if (mode != -51) sendRegionUpdate = null;
	}

	public static void releaseAll(int i) {
		// A non-zero i also calls setViewport with level -72, below 119, so only
		// CameraOffset.unusedCounter and CameraPosE.coordinate change.
		if (i != 0) {
			setViewport(-23, 102, -72, -42, 100, false, -85);
		}
		constantValue = null;
		sendRegionUpdate = null;
		alignment = null;
	}

}
