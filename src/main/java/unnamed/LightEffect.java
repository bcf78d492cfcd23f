/*
 * Drives one animated light. The stream constructor decodes a position, a colour, a clamped entry
 * table and a packed preset/phase byte. Presets fill in speed, curve, base level and amplitude,
 * and updateIntensity turns a tick into a brightness factor that it hands to the sprite built by
 * createEffect. These steps share only the four curve fields plus phase, and setParameters can
 * overwrite the four curve fields directly. The class also holds separate static helpers: a
 * byte-array copy, a cache release, and an overlay that prints occlusion counters and can paint
 * the depth buffer in grey.
 */
package unnamed;

final class LightEffect {

	private int amplitude;
	private int baseLevel;
	int type;
	boolean flagA;
	short[] entries;
	static int debugCode;
	/**
	 * Offset added to the scaled tick before it wraps to 0..2047; the stream constructor takes it
	 * from the top three bits of the settings byte, so it moves in steps of 256.
	 */
	private int phase;
	private int speed;
	static int nextId = 0;
	/**
	 * Low five bits of the settings byte; 31 means no preset is applied.
	 */
	int presetId;
	private int curveType;
	AnimationSequence sequence;
	boolean flagB;

	/**
	 * Returns a new array of the same length holding the copied contents; a null source throws at
	 * source.length and is rethrown wrapped, with the message showing null.
	 */
	static final byte[] copyBytes(int key, byte[] source) {
		try {
			if (key != 5114) {
				debugCode = -115;
			}
			int length = source.length;
			byte[] copy = new byte[length];
			ArrayCopy.copy(source, 0, copy, 0, length);
			return copy;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jf.F(" + key + ',' + (source != null ? "{...}" : "null") + ')');
		}
	}

	public static void releaseCaches(int level) {
		// Levels below 20 keep both caches.
		if (level >= 20) {
			batchCache = null;
			incomingPacket = null;
		}
	}

	final void setParameters(int speed, int curveType, int baseLevel, int amplitude, byte check) {
		// Writes the four curve fields directly and overrides any preset; the next updateIntensity
		// call uses the new values.
		this.speed = speed;
		if (check <= 52) {
			applyPreset(73);
		}
		this.amplitude = amplitude;
		this.baseLevel = baseLevel;
		this.curveType = curveType;
	}

	static void drawDebugOverlay() {
		int textX = 10;
		int textY = 30;
		// Nothing is drawn unless the mode is nonzero and the font is loaded.
		if (OcclusionDebug.mode != 0) {
			if (DebugText.font != null) {
				BaseDefinition.renderer.setPalette(ClipBounds.bounds);
				for (int i = 0; i < TextAlignment.lineWidths.length; i++) {
					BaseDefinition.renderer.queuePrimitive(-256, (byte) -117, ClipBounds.bounds[3] - ClipBounds.bounds[1],
							HeightBase.heightOffsets[i] + TextAlignment.lineWidths[i], ClipBounds.bounds[1]);
				}

				// Only the first lastWorldId occluders are drawn. Each corner is projected into
				// its own shared array, and a -1 in slot 2 of any corner skips that occluder.
				for (int i = 0; i < PlayerSettings.lastWorldId; i++) {
					QuadData occluder = FaceRegistry.occluders[i];
					BaseDefinition.renderer.readRow(occluder.positions[0], occluder.offsets[0], occluder.ranges[0], StateTable.cornerA);
					BaseDefinition.renderer.readRow(occluder.positions[1], occluder.offsets[1], occluder.ranges[1], ProjectedY.cornerB);
					BaseDefinition.renderer.readRow(occluder.positions[2], occluder.offsets[2], occluder.ranges[2], ProjectedZ.cornerC);
					BaseDefinition.renderer.readRow(occluder.positions[3], occluder.offsets[3], occluder.ranges[3], Graphics2.cornerD);
					if (StateTable.cornerA[2] != -1 && ProjectedY.cornerB[2] != -1 && ProjectedZ.cornerC[2] != -1 && Graphics2.cornerD[2] != -1) {
						int colour = -65536;
						if (occluder.shape == 4) {
							colour = -16776961;
						}
						// Draws four edges around A, B, C, D plus the diagonal from A to C; shape
						// 4 switches to the second colour.
						BaseDefinition.renderer.queueCopy(StateTable.cornerA[0], colour, StateTable.cornerA[1], 95, ProjectedY.cornerB[1], ProjectedY.cornerB[0]);
						BaseDefinition.renderer.queueCopy(ProjectedY.cornerB[0], colour, ProjectedY.cornerB[1], -29, ProjectedZ.cornerC[1], ProjectedZ.cornerC[0]);
						BaseDefinition.renderer.queueCopy(ProjectedZ.cornerC[0], colour, ProjectedZ.cornerC[1], 86, Graphics2.cornerD[1], Graphics2.cornerD[0]);
						BaseDefinition.renderer.queueCopy(Graphics2.cornerD[0], colour, Graphics2.cornerD[1], 96, StateTable.cornerA[1], StateTable.cornerA[0]);
						BaseDefinition.renderer.queueCopy(StateTable.cornerA[0], colour, StateTable.cornerA[1], 82, ProjectedZ.cornerC[1], ProjectedZ.cornerC[0]);
					}
				}

				DebugText.font.drawText(3, textX, "Dynamic: " + ModelCache.delayTimer + "/" + 5000, textY + 45, -16777216, -256);
				DebugText.font.drawText(3, textX, "Total Opaque Onscreen: " + SleepingInputStream.lastReadTime + "/" + 10000, textY + 60, -16777216, -256);
				DebugText.font.drawText(3, textX, "Total Trans Onscreen: " + AppletLauncher2.frameCount + "/" + 5000, textY + 75, -16777216, -256);
				DebugText.font.drawText(3, textX, "Occluders: " + (StaticOccluders.sharedCounter + HeightBase.occluderCount) + " Active: " + PlayerSettings.lastWorldId, textY + 90, -16777216, -256);
				DebugText.font.drawText(3, textX, "Occluded: Ground:" + StatCounter.occludedGround + " Walls: " + SceneObjectData.nextId + " CPs: " + OccludedCps.sharedCounter + " Pixels: " + GraphicsContext.occludedPixels, textY + 105, -16777216, -256);
				DebugText.font.drawText(3, textX, "Occlude Calc Took: " + OcclusionTiming.elapsedNanos / 1000l + "us", textY + 120, -16777216, -256);

				// Mode 2 overwrites the depth buffer in place with opaque grey pixels, so
				// afterwards it no longer holds depths. Depth 2097152 gives 0.5 and v = 127; depth
				// 0 gives white, and 4194304 or more gives black.
				if (OcclusionDebug.mode == 2 && DepthBuffer.depths != null) {
					for (int i = 0; i < DepthBuffer.depths.length; i++) {
						float value = DepthBuffer.depths[i] / 4194304.0F;
						if (value > 1.0F) value = 1.0F;

						int v = (int) (255.0F - value * 255.0F);
						DepthBuffer.depths[i] = v | v << 8 | v << 16 | 0xff << 24;
					}

					BaseDefinition.renderer.drawModel(DepthBuffer.depths, RasterSurface.width, TextLabel.defaultIndex, RasterSurface.width, 0, (byte) -23).fillShape(textX, 170, 1, 0, 0);
				}
			}
		}
	}

	final void updateIntensity(boolean fixed, int tick, int debugLevel) {
		if (debugLevel != 0) {
			drawDebugOverlay();
		}

		int intensity;
		if (!fixed) {
			// & binds looser than +, so the whole sum wraps to 0..2047. Speed 2048 advances pos by
			// 1024 every 25 ticks, one full cycle per 50 ticks; speed 4096 completes a cycle every
			// 25 ticks.
			int pos = 2047 & tick * speed / 50 + phase;
			int curve = curveType;
			// Curve 1 reads every eighth cosine entry. Curve 4 is a square wave: 0 below pos 1024
			// and 2048 from there. Curve 2 is a sawtooth equal to pos. Curve 5 folds pos around
			// 1024 and doubles it, a triangle from 0 up to 2048 and back. Curve 3 halves the wave
			// table entry. Any other curve, 0 included, stays at 2048.
			if (curve == 1) {
				intensity = (CosineTable.values[pos << 3] >> 4) + 1024;
			} else if (curve != 3) {
				if (curve == 4) {
					intensity = pos >> 10 << 11;
				} else if (curve == 2) {
					intensity = pos;
				} else if (curve == 5) {
					if (pos >= 1024) {
						pos = -pos + 2048;
					}
					intensity = pos << 1;
				} else {
					intensity = 2048;
				}
			} else {
				intensity = LinkNode.waveTable[pos] >> 1;
			}
		} else {
			intensity = 2048;
		}

		// Amplitude scales intensity as a fraction of 2048, and the sum is then divided by 2048.
		// Preset 10 (base 1536, amplitude 512) gives 1.0 at intensity 2048 and 0.75 at intensity
		// 0.
		sequence.applyEffect(19089, (baseLevel + (intensity * amplitude >> 11)) / 2048.0F);
	}

	/**
	 * Does nothing unless mode is 1. In every listed preset, base level plus amplitude is 2048, so
	 * output peaks at 1.0 and bottoms at baseLevel / 2048. Presets 2/3, 4/5, 6/7, 8/9, 10/11 and
	 * 12/13 differ only in speed. Unlisted ids get curve 0, a constant full output.
	 */
	private void applyPreset(int mode) {
		if (mode == 1) {
			if (presetId == 2) {
				curveType = 1;
				speed = 2048;
				baseLevel = 0;
				amplitude = 2048;
			} else if (presetId == 3) {
				speed = 4096;
				baseLevel = 0;
				amplitude = 2048;
				curveType = 1;
			} else if (presetId == 4) {
				baseLevel = 0;
				speed = 2048;
				curveType = 4;
				amplitude = 2048;
			} else if (presetId == 5) {
				amplitude = 2048;
				baseLevel = 0;
				curveType = 4;
				speed = 8192;
			} else if (presetId == 12) {
				amplitude = 2048;
				baseLevel = 0;
				curveType = 2;
				speed = 2048;
			} else if (presetId == 13) {
				baseLevel = 0;
				amplitude = 2048;
				speed = 8192;
				curveType = 2;
			} else if (presetId == 10) {
				amplitude = 512;
				baseLevel = 1536;
				curveType = 3;
				speed = 2048;
			} else if (presetId == 11) {
				amplitude = 512;
				speed = 4096;
				baseLevel = 1536;
				curveType = 3;
			} else if (presetId == 6) {
				amplitude = 768;
				baseLevel = 1280;
				speed = 2048;
				curveType = 3;
			} else if (presetId == 7) {
				amplitude = 768;
				speed = 4096;
				baseLevel = 1280;
				curveType = 3;
			} else if (presetId == 8) {
				speed = 2048;
				curveType = 3;
				baseLevel = 1024;
				amplitude = 1024;
			} else if (presetId == 9) {
				speed = 4096;
				baseLevel = 1024;
				curveType = 3;
				amplitude = 1024;
			} else if (presetId == 14) {
				baseLevel = 1280;
				amplitude = 768;
				curveType = 1;
				speed = 2048;
			} else if (presetId == 15) {
				speed = 4096;
				amplitude = 512;
				baseLevel = 1536;
				curveType = 1;
			} else if (presetId == 16) {
				baseLevel = 1792;
				amplitude = 256;
				speed = 8192;
				curveType = 1;
			} else {
				baseLevel = 0;
				amplitude = 2048;
				curveType = 0;
				speed = 2048;
			}
		}
	}

	protected LightEffect() {
		if (LinkNode.waveTable == null) {
			AppletLauncher.buildPalette(true);
		}

		applyPreset(1);
	}

	LightEffect(RenderContext3 renderer, ByteBuffer buffer, int shift) {
		try {
			if (LinkNode.waveTable == null) {
				AppletLauncher.buildPalette(true);
			}

			// Bit 3 sets flagB, bit 4 sets flagA, and the low three bits stay as type; bits 5 to 7
			// are dropped.
			type = buffer.readUnsignedByte(-100);
			flagB = (type & 0x8) != 0;
			flagA = (type & 0x10) != 0;
			type &= 0x7;

			// Each coordinate is an unsigned short scaled up by the shift.
			int pos_x = buffer.readUnsignedShort(-9274) << shift;
			int pos_y = buffer.readUnsignedShort(-9274) << shift;
			int pos_z = buffer.readUnsignedShort(-9274) << shift;

			int nodecount = buffer.readUnsignedByte(-113);
			// The table holds 2 * nodecount + 1 entries, so it has one entry even when nodecount
			// is zero.
			int height = 2 * nodecount + 1;
			entries = new short[height];

			for (int index = 0; index < entries.length; index++) {
				// The short cast sign-extends, so any value of 0x8000 or more gives a huge key
				// from >>> 8, which is then clamped to height - 1.
				short data = (short) buffer.readUnsignedShort(-9274);
				int key = data >>> 8;

				// The key is clamped into the table, and val is clamped so that key + val never
				// exceeds height. With nodecount 2 (height 5), 0x0907 becomes key 4 and val 1.
				if (key >= height) {
					key = height - 1;
				}

				int val = data & 0xff;

				if (height - key < val) {
					val = height - key;
				}

				entries[index] = (short) BitOps.combine(val, key << 8);
			}

			int range = CacheInfo.cacheVersion + (nodecount << GlFramebuffer.scratchB);
			// Both branches read one unsigned short. It is a direct index when the colour table
			// exists; otherwise it is a converted colour, masked to 16 bits, used as the index
			// into the fallback table.
			int colour = LookupTable.colours != null ? LookupTable.colours[buffer.readUnsignedShort(-9274)] : ClanPanel.colorTable[GraphicsContext.convertColour(buffer.readUnsignedShort(-9274), false) & 0xffff];
			int settings = buffer.readUnsignedByte(-95);
			presetId = settings & 0x1f;
			// Settings 0xE3 gives presetId 3 and phase 0x700 (1792).
			phase = (settings << 3 & 0x700);

			// Preset 31 leaves speed, curve, base and amplitude at zero, so the output is 0 until
			// setParameters is called.
			if (presetId != 31) {
				applyPreset(1);
			}

			// Only code 124 creates the sprite. With any other code sequence stays null, and
			// updateIntensity would then fail.
			createEffect((byte) 124, renderer, pos_z, pos_x, colour, pos_y, range);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "jf.<init>(" + (renderer != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ',' + shift + ')');
		}
	}

	private final void createEffect(byte code, RenderContext3 renderer, int pox_z, int pos_x, int colour, int pos_y, int range) {
		try {
			if (code == 124) {
				sequence = renderer.createSprite(pos_x, pox_z, pos_y, range, colour, 1.0F);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "jf.E(" + code + ',' + (renderer != null ? "{...}" : "null") + ',' + pox_z + ',' + pos_x + ',' + colour + ',' + pos_y + ',' + range + ')');
		}
	}

	static int counter;
	static int creationNumber = 0;
	static boolean staticFlag = false;
	/**
	 * releaseCaches drops both of these at level 20 or more.
	 */
	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(90, -1);
	static BufferCache batchCache = new BufferCache(8);
}
