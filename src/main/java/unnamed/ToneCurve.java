/*
 * Maps each input sample through a tone curve defined by control markers, and also holds static
 * scene helpers. readFrom decodes a curve type and a list of (x, y) markers. setOutputFlag then
 * falls back to an identity line, adds extrapolated endpoints for the cubic type, fills the sine
 * and cosine tables and builds a 257-entry lookup table. getMonochromeOutput scales child values
 * by 1/16 into that table, so setOutputFlag must run first. The statics find a matching
 * interactive location state, rebuild chunk templates and map file IDs from pending region
 * headers, and nudge the camera tilt.
 */
package unnamed;

final class ToneCurve extends PixelSource {

	/**
	 * This is a virtual marker past the last one, mirrored from the last two, and is built only
	 * for curve type 2.
	 */
	private int[] endEndpoint;

	/**
	 * Holds one entry per 16 input units across 0..4096, each kept within -32767..32767.
	 */
	private short[] lookupTable;

	/**
	 * Each entry is {x, y}. The search loops expect x to rise, and neighbours need different x
	 * because each span divides by its width.
	 */
	private int[][] markers;

	/**
	 * 2 selects cubic interpolation, 1 cosine, and any other value linear.
	 */
	private int curveType;

	private int[] startEndpoint;

	static RenderLayout sharedLayout = new RenderLayout(13, 0, 1, 0);

	static long cachedStamp = 0L;

	@Override
	final void readFrom(int _mode, ByteBuffer buffer, int extra) {
		try {
			if (_mode == 0) {
				curveType = buffer.readUnsignedByte(-82);
				// The count is one unsigned byte, so there are at most 255 markers.
				markers = new int[buffer.readUnsignedByte(extra ^ 0xFFFFFFF1)][2];

				for (int index = 0; markers.length > index; index++) {
					markers[index][0] = buffer.readUnsignedShort(ActorVisual.xorInts(extra, -9273));
					markers[index][1] = buffer.readUnsignedShort(-9274);
				}
			}

			if (extra != 1) {
				resetCameraTilt(-52);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("tq.D(" + _mode + ',' + (buffer != null ? "{...}" : "null") + ',' + extra + ')'));
		}
	}

	/**
	 * An index before the start or past the end gives an extrapolated endpoint, so the cubic
	 * formula can read one neighbour beyond either end. Both endpoints stay null until
	 * computeEndpoints has run.
	 */
	private final int[] getMarker(int index, boolean flag) {
		if (!flag) {
			cachedStamp = -99L;
		}

		if (index < 0) {
			return startEndpoint;
		} else if (markers.length <= index) {
			return endEndpoint;
		} else {
			return markers[index];
		}
	}

	// Extrapolated markers before the first and after the last one
	private final void computeEndpoints(byte mode) {
		int[] first = markers[0];
		int[] second = markers[1];

		if (mode > 13) {
			int[] secondLast = markers[markers.length - 2];
			int[] last = markers[markers.length - 1];

			// Each endpoint mirrors the neighbouring marker through the end marker, so markers
			// (0,0) and (1024,512) give a start of (-1024,-512).
			endEndpoint = new int[]{last[0] - (secondLast[0] - last[0]), last[1] - (secondLast[1] - last[1])};
			startEndpoint = new int[]{first[0] - (second[0] - first[0]), first[1] - (second[1] - first[1])};
		}
	}

	public static void clearSharedCurve(byte b) {
		sharedLayout = null;
	}

	static final LocationState findActiveTarget(int ignored) {
		// Returns null when the list is absent. Otherwise it returns the first queued state
		// whose definition is available and matches the current varps.
		if (SceneRenderer.entities == null) {
			return null;
		}

		for (LocationState state = (LocationState) SceneRenderer.entities.getFirst(-1001); state != null; state = (LocationState) SceneRenderer.entities.next(-89)) {
			ObjectDefinition3 def = ObjectCache.definitions.getDefinition(state.cacheIndex, false);
			if (def != null && def.interactive && def.matchesVarps(-91, SceneRenderer.locationDef)) {
				return state;
			}
		}

		return null;
	}

	static final void rebuildRegionFlags(int seed) {
		SceneObject2.updateCounter = -1;
		IntValueDecoder.activeId = -1;
		ArchiveHolder.setRegion(0, seed ^ 0xDB93D53B);

		// Resets every chunk template on four planes to -1; the chunk counts are the map sizes
		// divided by 8.
		for (int plane = 0; plane < 4; plane++) {
			for (int chunkX = 0; chunkX < (AsyncArchiveLoader.baseMode >> 3); chunkX++) {
				for (int chunkY = 0; chunkY < (MapHeight.height >> 3); chunkY++) {
					FlagUtil.chunkTemplates[plane][chunkX][chunkY] = -1;
				}
			}
		}

		// Walks pendingWalls from last to first. Each header copies a width-by-height block of
		// source chunks to a destination, laid out according to its orientation.
		for (MapHeader header = (MapHeader) RenderBase2.pendingWalls.getLast(-1001); header != null; header = (MapHeader) RenderBase2.pendingWalls.previousElement((byte) 111)) {
			int orientation = header.paramE;
			int flipped = (orientation & 0x1) == 1 ? 1 : 0;
			int chunkX = header.sizeY >> 3;
			int chunkY = header.sizeX >> 3;
			int destChunkX = header.paramC;
			int destChunkY = header.paramD;
			int typeCode = header.typeCode;
			int plane = header.paramB;
			int width = header.rotation;
			int height = header.paramA;
			int startA = 0;
			int startB = 0;
			int stepA = 1;
			int stepB = 1;

			// Orientation picks the start and step for the two destination offsets. Orientation 1
			// with width 3 starts b at 2 and steps by -1, so source columns land at offsets 2, 1,
			// 0.
			if (orientation == 1) {
				stepA = -1;
				startB = -1 + width;
			} else if (orientation == 2) {
				stepA = -1;
				stepB = -1;
				startA = height - 1;
				startB = -1 + width;
			} else if (orientation == 3) {
				stepA = 1;
				stepB = -1;
				startA = -1 + height;
			}

			for (int y = chunkY; y < height + chunkY; y++) {
				int b = startB;

				for (int x = chunkX; width + chunkX > x; x++) {
					// Odd orientations swap which offset runs along destination x and which along
					// destination y.
					if (flipped == 0) {
						// Packs orientation at bit 1, source chunk y from bit 3, x from bit 14 and
						// typeCode from bit 24. Orientation 1, x 400, y 401 and type 0 give 2 +
						// 3208 + 6553600 = 6556810.
						FlagUtil.chunkTemplates[plane][b + destChunkX][destChunkY + startA] = (orientation << 1) + (typeCode << 24) + ((y << 3) + (x << 14));
					} else {
						FlagUtil.chunkTemplates[plane][destChunkX + startA][destChunkY + b] = (orientation << 1) + ((y << 3) + (x << 14) + (typeCode << 24));
					}
					b += stepA;
				}
				startA += stepB;
			}
		}

		// Every per-region array is sized by the cutscene key count, which caps how many distinct
		// map squares can be recorded below.
		int length = CutsceneKeys.keys.length;
		Archive.undergroundMapFileIds = new int[length];
		ChunkParser.regionIds = new int[length];
		RegionData.undergroundChunkData = new byte[length][];
		ItemTable.mapFileIds = new int[length];
		CanvasLayout.byteArrays = new byte[length][];
		SceneEntity3.locationFileIds = new int[length];
		Bounds2.regionData = null;
		DiagnosticUtils.byteArrays = new byte[length][];
		FloorData.floorIds = null;
		SoundSynthesizer.undergroundLocationFileIds = new int[length];
		ClanMemberUpdate.landData = new byte[length][];
		int loaded = 0;

		if (seed == 611084184) {
			// Collect each distinct map square covered by the pending regions once
			for (MapHeader header = (MapHeader) RenderBase2.pendingWalls.getLast(-1001); header != null; header = (MapHeader) RenderBase2.pendingWalls.previousElement((byte) 50)) {
				// Java keeps only the low five bits of an int shift count, so this shift is by 3,
				// the same as on the next line.
				int chunkX = header.sizeY >>> -1085097085;
				int chunkY = header.sizeX >>> 3;
				int endChunkX = header.rotation + chunkX;
				// An end that falls on a square boundary steps back one chunk so the next square
				// isn't included: chunk 40 plus width 8 gives 48, stepped back to 47, which is
				// square 5.
				if ((endChunkX & 0x7) == 0) {
					endChunkX--;
				}
				int lastSquareX = endChunkX >>> 3;
				int endChunkY = chunkY + header.paramA;
				if ((endChunkY & 0x7) == 0) {
					endChunkY--;
				}
				int lastSquareY = endChunkY >>> 3;
				for (int cx = chunkX >>> 3; cx <= lastSquareX; cx++) {
					for (int cy = chunkY >>> 3; cy <= lastSquareY; cy++) {
						// Square x goes in the high bits and square y in the low 8.
						int key = (cx << 8) | cy;
						boolean present = false;
						// Linear search keeps each key once. The number of distinct squares must
						// not exceed the number of keys.
						for (int k = 0; k < loaded; k++) {
							if (ChunkParser.regionIds[k] == key) {
								present = true;
								break;
							}
						}
						if (!present) {
							ChunkParser.regionIds[loaded] = key;
							// Each new square looks up four group IDs, using file names built from
							// a prefix and the square's coordinates.
							ItemTable.mapFileIds[loaded] = ModelAnimation.archive.getGroupId("m" + cx + "_" + cy, (byte) -111);
							SceneEntity3.locationFileIds[loaded] = ModelAnimation.archive.getGroupId("l" + cx + "_" + cy, (byte) -85);
							Archive.undergroundMapFileIds[loaded] = ModelAnimation.archive.getGroupId("um" + cx + "_" + cy, (byte) -121);
							SoundSynthesizer.undergroundLocationFileIds[loaded] = ModelAnimation.archive.getGroupId("ul" + cx + "_" + cy, (byte) -111);
							loaded++;
						}
					}
				}
			}

			ShadowMapBuilder.entries = CutsceneKeys.keys;
			// The cutscene's keys become the map's and are cleared, so they are consumed once.
			CutsceneKeys.keys = null;
			MapRegionLoader.templated = true;
			ObjectDefinition4.shiftRegion(false, AsyncArchiveLoader.baseMode >> 4, 12, false, MapHeight.height >> 4);
		}

	}

	static final void resetCameraTilt(int key) {
		// Runs only while cameraDirtyB is false, then sets it. The tilt speed moves halfway to -12, so 0
		// becomes -6.
		if (key == 1089956227 && !SceneLocation.cameraDirtyB) {
			SceneLocation.cameraDirtyB = true;
			InterfaceDrawer.enabled = true;
			MoveSpeed.cameraSpeed += (-12.0F - MoveSpeed.cameraSpeed) / 2.0F;
		}
	}

	@Override
	final int[] getMonochromeOutput(byte mode, int i) {
		int[] output = imageCache.getImagePixels(i, true);
		if (mode != -3) {
			markers = (int[][]) null;
		}

		if (imageCache.needsResolve) {
			int[] inputValues = getChildMonochromeOutput((byte) 76, i, 0);

			for (int index = 0; ResourceLoader.sizeLimit > index; index++) {
				// Input is divided by 16 and clamped to 0..256, so 4096 gives 256, the last entry,
				// and -5 gives 0.
				int bucket = inputValues[index] >> 4;

				if (bucket < 0) {
					bucket = 0;
				}

				if (bucket > 256) {
					bucket = 256;
				}

				output[index] = lookupTable[bucket];
			}
		}

		return output;
	}

	private final void buildLookupTable(int i) {
		int type = curveType;

		if (type == 2) {
			// Cubic interpolation using the neighbouring markers
			for (int index = 0; index < 257; index++) {
				int x = index << 4;
				int m;

				// ~x <= ~markers[m][0] means x >= that marker's x, so m stops at the first marker
				// past x, or at the last marker.
				for (m = 1; -1 + markers.length > m && ~x <= ~markers[m][0]; m++) {
				}

				int[] low = markers[m - 1];
				int[] high = markers[m];
				int prevY = getMarker(m - 2, true)[1];
				int y0 = low[1];
				int y1 = high[1];
				int nextY = getMarker(m + 1, true)[1];
				// t is the position across the span in steps of 1/4096, so x 512 in a span from 0
				// to 1024 gives 2048.
				int t = ((x - low[0]) << 12) / (high[0] + -low[0]);
				int t2 = t * t >> 12;
				int c = y0 + (-prevY + nextY) - y1;
				// The cubic equals y0 at t 0 and y1 at t 4096, with its shape set by the outer
				// neighbours through c.
				int value = ((t * (-prevY + y1)) >> 12) + (t2 * (-y0 + prevY + -c) >> 12) + (((c * t >> 12) * t2 >> 12) - -y0);

				if (value <= -32768) {
					value = -32767;
				}

				// ~value <= -32769 holds when value >= 32768, so both ends clamp to ±32767.
				if (~value <= -32769) {
					value = 32767;
				}

				lookupTable[index] = (short) value;
			}
		} else if (type == 1) {
			// Cosine interpolation between adjacent markers
			for (int index = 0; index < 257; index++) {
				int x = index << 4;
				int m;

				for (m = 1; -1 + markers.length > m && x >= markers[m][0]; m++) {
				}

				int[] low = markers[m - 1];
				int[] high = markers[m];
				int t = ((x + -low[0]) << 12) / (-low[0] + high[0]);
				// The shift binds after the subtraction, so blend is (4096 minus the table entry)
				// / 2. A t from 0 to 4096 reads entries 0 to 128.
				int blend = 4096 - NativeHandle.cosTable[(t & 0x1FF8) >> 5] >> 1;
				int result = (4096 - blend) * low[1] + high[1] * blend >> 12;

				if (result <= -32768) {
					result = -32767;
				}

				if (~result <= -32769) {
					result = 32767;
				}

				lookupTable[index] = (short) result;
			}
		} else {
			// Linear interpolation between adjacent markers
			for (int index = 0; index < 257; index++) {
				int x = index << 4;
				int high;

				for (high = 1; ~markers[high][0] >= ~x && -1 + markers.length > high; high++) {
				}

				int[] low = markers[-1 + high];
				int[] hi = markers[high];
				int t = ((x - low[0]) << 12) / (-low[0] + hi[0]);
				// Markers (0,0) and (4096,4096) at x 1024 give t 1024 and a value of 1024.
				int value = hi[1] * t + low[1] * (-t + 4096) >> 12;

				if (value <= -32768) {
					value = -32767;
				}

				if (value >= 32767) {
					value = 32767;
				}

				lookupTable[index] = (short) value;
			}
		}

		if (i < 75) {
			sharedLayout = null;
		}
	}

	@Override
	final void setOutputFlag(int outputFlag) {
		// When no markers were read, the curve is the identity line from (0,0) to (4096,4096).
		if (markers == null) {
			markers = new int[][]{new int[2], {4096, 4096}};
		}

		if (markers.length < 2) {
			throw new RuntimeException("Curve operation requires at least two markers");
		}

		if (curveType == 2) {
			computeEndpoints((byte) 109);
		}

		if (outputFlag != 4) {
			getMarker(97, true);
		}

		// Runs before the table is built because the cosine branch reads NativeHandle.cosTable.
		EncodedRegion.buildSinCosTables(false);
		buildLookupTable(116);
	}

	public ToneCurve() {
		super(1, true);
		lookupTable = new short[257];
		curveType = 0;
	}
}
