/*
 * Holds per-object rendering settings decoded from an opcode stream, together with several static
 * helpers. decodeAll reads opcode bytes until a zero and hands each to decodeField, which reads
 * that opcode's operands and overwrites the matching field; opcodes that never appear leave the
 * constructor defaults. computeCacheKey packs region coordinates, type, orientation and definition
 * flags into a long. drawMultilineText draws BaseNode.lines with optional boxes behind them, and
 * readLocalPlayer consumes the bit-packed initial player positions and rebuilds the player and
 * actor index tables.
 */
package unnamed;

final class LocConfig {

	boolean translucent;
	int colorShift;
	static ObjectCache2 objectCache;
	int ambientColor = 1190717;
	int animationId;
	static int loadedCount;
	int fadeDuration;
	int renderPriority;
	static byte[] readCachedBuffer;
	int transformId;
	int headIconId;
	static FontRenderer fontRenderer;
	/** The loading screen's progress bar; made by ProgressBarFactory when first needed. */
	static ProgressBar progressBar;
	int scaleFactor;
	boolean blendEdges;
	boolean occludes;
	/**
	 * Supplies the low bits in applyColorShift and the value copied to loader.pendingCount by
	 * opcode 8.
	 */
	int pendingValue;
	static TransitionRunner transitionRunner;
	ResourceLoader loader;
	static RenderLayout renderLayout;

	static {
		objectCache = new ObjectCache2(8);
		readCachedBuffer = new byte[520];
		renderLayout = new RenderLayout(9, 0, 4, 1);
	}

	/**
	 * Applies one opcode's operands to this config; the caller has already consumed the opcode
	 * byte. Opcodes with no branch here (4, 6, 15 and anything above 16) read nothing, so the next
	 * byte is taken as the following opcode.
	 */
	private final void decodeField(byte guard, ByteBuffer buffer, int opcode) {
		try {
			if (guard != -76)
				decodeField((byte) -107, null, 36);
			if (opcode == 1) {
				// Opcodes 1 and 7 both read a three-byte value and pass it through
				// ItemValueHelper.transparentColorIndex with 0 before storing it.
				transformId = ItemValueHelper.transparentColorIndex(0, buffer.readUnsignedTriByte(true));
			} else if (opcode != 2) {
				if (opcode == 3) {
					// With the expected guard of -76 this argument is -9274, the value the other
					// two-byte reads pass; 65535 is turned into -1, matching the constructor
					// default.
					animationId = buffer.readUnsignedShort(guard - 9198);
					if (animationId == 65535)
						animationId = -1;
				} else if (opcode != 5) {
					if (opcode == 7) {
						headIconId = ItemValueHelper.transparentColorIndex(0, buffer.readUnsignedTriByte(true));
					} else if (opcode != 8) {
						if (opcode == 9) {
							// Stored times four: a read of 128 gives 512, the constructor default.
							fadeDuration = buffer.readUnsignedShort(-9274) << 2;
						} else if (opcode != 10) {
							if (opcode != 11) {
								if (opcode == 12) {
									translucent = true;
								} else if (opcode != 13) {
									if (opcode == 14) {
										// Also stored times four: a read of 16 gives 64, the
										// default.
										scaleFactor = buffer.readUnsignedByte(-39) << 2;
									} else if (opcode == 16) {
										renderPriority = buffer.readUnsignedByte(-48);
									}
								} else {
									ambientColor = buffer.readUnsignedTriByte(true);
								}
							} else {
								colorShift = buffer.readUnsignedByte(-110);
							}
						} else {
							occludes = false;
						}
					} else {
						// Opcode 8 reads no operand; it copies pendingValue into loader, so loader
						// must be set before a stream containing opcode 8 is decoded.
						loader.pendingCount = pendingValue;
					}
				} else {
					blendEdges = false;
				}
			} else {
				// Opcode 2 is the one-byte form of opcode 3, with no 65535 check, so it always
				// yields 0 to 255.
				animationId = buffer.readUnsignedByte(-35);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gga.G(" + guard + ',' + (buffer != null ? "{...}" : "null") + ',' + opcode + ')');
		}
	}

	static final long computeCacheKey(int guard, Interface19 info, int regionX, int regionY) {
		try {
			long mapIconBit = 4194304L;
			long interactBit = Long.MIN_VALUE;
			ObjectDefinition def = ResourceCache5Holder.resourceCache5.getObjectDefinition(info.getDefinitionId((byte) 75), 0);
			if (guard < 103)
				fontRenderer = null;
			// Example: regionX 3, regionY 5, type 10, orientation 1 gives 384 | 5 | 163840 |
			// 1048576 | 0x40000000 = 1074954629, computed in int before widening to long.
			long key = regionX << 7 | regionY | info.getType(-1415) << 14 | info.getOrientation(25628) << 20 | 0x40000000;
			// Bit 63 is set when interactType is 0 and bit 22 when mapIcon is 1.
			if (def.interactType == 0)
				key |= interactBit;
			if (def.mapIcon == 1)
				key |= mapIconBit;
			// the shift distance is masked to 6 bits, so the id lands in the upper 32 bits
			return key | (long) info.getDefinitionId((byte) 104) << 1811926560;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gga.F(" + guard + ',' + (info != null ? "{...}" : "null") + ',' + regionX + ',' + regionY + ')');
		}
	}

	/**
	 * Each call shifts the previous colorShift left by 8 and ORs in pendingValue; from the default
	 * 8 with pendingValue 0, one call gives 2048, and the original bit leaves the int after four
	 * calls.
	 */
	final void applyColorShift(byte guard) {
		if (guard > -95)
			transitionRunner = null;
		colorShift = pendingValue | colorShift << 8;
	}

	/**
	 * The buffer must sit at the start of a zero-terminated opcode stream; a later opcode
	 * overwrites whatever an earlier one set in the same field.
	 */
	final void decodeAll(int guard, ByteBuffer buffer) {
		try {
			if (guard != -1)
				computeCacheKey(-41, null, -98, 48);
			while (true) {
				int readUnsignedByte = buffer.readUnsignedByte(-115);
				if (readUnsignedByte == 0)
					break;
				decodeField((byte) -76, buffer, readUnsignedByte);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gga.C(" + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Draws the first lineCount entries of BaseNode.lines, adding the font's line height to x
	 * after each, with up to two boxes queued first from def.sizeX and def.scaleFactor.
	 */
	static final void drawMultilineText(ObjectDefinition3 def, RenderContext3 renderer, LocationState state, int lineCount, int baseY, int height,
			FriendCache font, int x, int guard) {
		try {
			if (guard != 10)
				readCachedBuffer = null;
			// The box starts at baseY - height/2 - 5 and spans height + 10, so it overhangs the
			// half-height span by 5 on each side.
			int boxY = -5 + (-(height / 2) + baseY);
			int boxSize = x - -2;
			// With boxSize = x + 2 the x terms cancel, so both queue calls get lineHeight *
			// lineCount - 1 as a length; a 12-unit line height and 3 lines give 35.
			if (def.sizeX != 0)
				renderer.queueAlpha(def.sizeX, 1 + (-boxSize + (font.getLineHeight() * lineCount + x)), boxY, boxSize, true, 10 + height);
			if (def.scaleFactor != 0)
				renderer.queueBlit(1 + x + (font.getLineHeight() * lineCount + -boxSize), boxSize, def.scaleFactor, 112, 10 + height, boxY);
			int color = def.colorValue;
			// ~modelColor != 0 means modelColor is not -1, so the alternate color applies only in
			// the selected state with modelColor other than -1.
			if (state.selected && ~def.modelColor != 0)
				color = def.modelColor;
			for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
				String line = BaseNode.lines[lineIndex];
				// Every line but the last drops its final four characters. lineCount must not
				// exceed the length of BaseNode.lines.
				if (-1 + lineCount > lineIndex)
					line = line.substring(0, -4 + line.length());
				font.drawString(renderer, line, baseY, x, color, true);
				x += font.getLineHeight();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"gga.B(" + (def != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ',' + (state != null ? "{...}" : "null") + ','
							+ lineCount + ',' + baseY + ',' + height + ',' + (font != null ? "{...}" : "null") + ',' + x + ',' + guard + ')');
		}
	}

	/**
	 * A new PlayerEntity is always installed in the local slot, but the position decode, table
	 * resets and endBitAccess run only when guard is at most -121.
	 */
	static final void readLocalPlayer(PacketDecoder bitBuffer, int guard) {
		try {
			bitBuffer.beginBitAccess(-28865);
			int myPlayerIndex = Effect.myPlayerIndex;
			PlayerEntity[] players = PlayerList.players;
			PlayerEntity player = new PlayerEntity();
			players[myPlayerIndex] = player;
			InterfaceState.localPlayer = player;
			PlayerEntity localPlayer = player;
			if (guard <= -121) {
				localPlayer.entityId = myPlayerIndex;
				// The 30 bits hold plane in the top 2, regionX in the next 14 and regionY in the
				// low 14; plane 1 at 3200, 3200 is 1 << 28 | 3200 << 14 | 3200.
				int readBits = bitBuffer.readBits(30);
				byte plane = (byte) (readBits >> 28);
				int regionX = readBits >> 14 & 0x3fff;
				int regionY = readBits & 0x3fff;
				// Positions are kept relative to the region base, and the derived values are the
				// local tile shifted left by 9 plus getOffset(26882) shifted left by 8.
				localPlayer.localX[0] = regionX - BaseRegionX.baseRegionX;
				localPlayer.lastTick = (localPlayer.localX[0] << 9) + (localPlayer.getOffset(26882) << 8);
				localPlayer.localY[0] = -ItemDefLoader.baseRegionY + regionY;
				localPlayer.sizeX = (localPlayer.localY[0] << 9) + (localPlayer.getOffset(26882) << 8);
				localPlayer.plane = plane;
				localPlayer.level = plane;
				// The plane is also copied to ObjectDefinition2.definitionCount, which
				// SpriteConfig.refreshCameraRegion compares against other counters.
				ObjectDefinition2.definitionCount = plane;
				// A flagged tile raises level one above plane, while plane keeps the value read.
				if (ModelBuilder2.hasTileFlag(localPlayer.localY[0], (byte) -98, localPlayer.localX[0]))
					localPlayer.level++;
				if (PriorityLevel.buffers[myPlayerIndex] != null)
					localPlayer.sendAppearance(false, PriorityLevel.buffers[myPlayerIndex]);
				// The actor list is reset so it holds only the local player.
				PayloadBase.actorCount = 0;
				EntityDefinition.actorIndices[PayloadBase.actorCount++] = myPlayerIndex;
				PlayerUpdateReader.buffer[myPlayerIndex] = 0;
				ParticleEmitter.globalCounter = 0;
				// The loop starts at 1 and skips the local index, so it reads 18 bits for each of
				// 2047 slots when myPlayerIndex is 0 and 2046 otherwise.
				for (int otherIndex = 1; otherIndex < 2048; otherIndex++) {
					if (otherIndex != myPlayerIndex) {
						int packed = bitBuffer.readBits(18);
						int otherPlane = packed >> 16;
						int otherX = (packed & 0xff24) >> 8;
						int otherY = 0xff & packed;
						ViewportClip slot = BaseRegionX.viewportClipArray[otherIndex] = new ViewportClip();
						// Repacks plane, x and y into the same 28/14/0 bit layout the local
						// position uses.
						slot.clipDepth = (otherPlane << 28) - (-(otherX << 14) + -otherY);
						slot.offsetX = -1;
						slot.hidden = false;
						slot.offsetY = 0;
						slot.sticky = false;
						// globalCounter ends as the number of other slots recorded.
						PlayerIndexTable.indices[ParticleEmitter.globalCounter++] = otherIndex;
						PlayerUpdateReader.buffer[otherIndex] = 0;
					}
				}
				bitBuffer.endBitAccess(-104);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gga.E(" + (bitBuffer != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	public LocConfig() {
		translucent = false;
		colorShift = 8;
		scaleFactor = 64;
		blendEdges = true;
		occludes = true;
		renderPriority = 127;
		transformId = 0;
		headIconId = -1;
		animationId = -1;
		fadeDuration = 512;
	}

	/**
	 * renderLayout is cleared for any token; the other statics only for 14323.
	 */
	public static void releaseStatics(int token) {
		renderLayout = null;
		if (token != 14323)
			return;
		objectCache = null;
		transitionRunner = null;
		readCachedBuffer = null;
		fontRenderer = null;
	}

}
