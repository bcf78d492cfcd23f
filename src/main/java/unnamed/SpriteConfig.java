/*
 * Describes a model-based sprite decoded from an opcode stream and builds its renderable model on
 * demand. decodeOpcodes feeds each opcode to decodeOpcode, which sets the model id, scales,
 * rotation, build offsets, lighting mode and optional offset and position override tables.
 * buildModelFull then takes a cached base model from context or builds and caches one, applying
 * the override tables at build time, and returns a derived model with animation, scaling, rotation
 * and lighting applied. decodeUtf8 and refreshCameraRegion are static helpers that use no instance
 * state.
 */
package unnamed;

final class SpriteConfig {

	private int widthScale;
	int animationId;
	/**
	 * ORed with renderer.slot << 29 on every lookup and store, so the slot bits remain in the
	 * field after the first build.
	 */
	int cacheKey;
	private int modelId;
	private int scaleX;
	private int offsetZ;
	private short[] positionValues;
	boolean loops;
	private int offsetY;
	private int rotation;
	private short[] offsetKeys;
	private short[] offsetValues;
	private short[] positionKeys;
	/**
	 * 0 leaves models unlit in buildModelFull; the opcodes set 1 to 5, and mode 3 requests flag
	 * bits 7 instead of 2.
	 */
	byte lightMode;
	private int shadowColor;
	/**
	 * Supplies the model cache, archive and base shade, so it must be set before buildModelFull.
	 */
	ActionCounterA context;

	static WorldReset createObject = new WorldReset(0, 4);
	static int[] scratchInts = new int[50];

	/**
	 * Decodes length bytes from offset as UTF-8 into one char per sequence, turning each malformed
	 * or rejected sequence into 65533; the result never has more chars than input bytes.
	 */
	static final String decodeUtf8(int offset, byte[] bytes, byte guard, int length) {
		try {
			char[] chars = new char[length];
			int charCount = 0;
			if (guard < 66)
				createObject = null;
			int pos = offset;
			int end = offset + length;
			while (pos < end) {
				int lead = bytes[pos++] & 0xff;
				int codePoint;
				if (lead >= 128) {
					// A lone continuation byte (128 to 191) becomes 65533 and consumes only
					// itself.
					if (lead < 192) {
						codePoint = 65533;
					} else if (lead >= 224) {
						if (lead < 240) {
							// The three-byte form (lead 224 to 239) needs two following bytes
							// starting with bits 10; E2 82 AC yields 2 << 12 | 2 << 6 | 0x2C =
							// 8364, and results under 2048 are overlong and rejected.
							if (end > 1 + pos && (0xc0 & bytes[pos]) == 128 && (0xc0 & bytes[1 + pos]) == 128) {
								codePoint = 0xf000 & lead << 12 | (0x3f & bytes[pos++]) << 6 | 0x3f & bytes[pos++];
								if (codePoint < 2048)
									codePoint = 65533;
							} else {
								// When a continuation byte is missing, only the lead is consumed
								// and the following bytes are decoded afresh.
								codePoint = 65533;
							}
						} else if (lead >= 248) {
							// Lead bytes 248 and up are rejected without consuming any more bytes.
							codePoint = 65533;
						} else if (pos - -2 < end && (0xc0 & bytes[pos]) == 128 && (bytes[1 + pos] & 0xc0) == 128 && (bytes[pos + 2] & 0xc0) == 128) {
							// Lead bytes 240 to 247 consume three continuation bytes and produce
							// 65533 whatever their value.
							int cp = (0x3f & bytes[pos++]) << 12 | 0x1c0000 & lead << 18 | (0x3f & bytes[pos++]) << 6 | bytes[pos++] & 0x3f;
							if (~cp <= -65537 && cp <= 1114111) {
								codePoint = 65533;
							} else {
								codePoint = 65533;
							}
						} else {
							codePoint = 65533;
						}
					} else if (end > pos && (bytes[pos] & 0xc0) == 128) {
						// The two-byte form (lead 192 to 223): C3 A9 gives 3 << 6 | 0x29 = 233,
						// and results under 128 are overlong and rejected.
						codePoint = (lead & 0x1f) << 6 | 0x3f & bytes[pos++];
						if (codePoint < 128)
							codePoint = 65533;
					} else {
						codePoint = 65533;
					}
				} else if (lead != 0) {
					codePoint = lead;
				} else {
					// A zero byte also becomes 65533 rather than NUL.
					codePoint = 65533;
				}
				chars[charCount++] = (char) codePoint;
			}
			// Only charCount chars are used, since multi-byte sequences leave the tail of the
			// array unfilled.
			return new String(chars, 0, charCount);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mca.D(" + offset + ',' + (bytes != null ? "{...}" : "null") + ',' + guard + ',' + length + ')');
		}
	}

	/**
	 * When flagState reads 0 and sleepTimer differs from definitionCount (~a != ~b is a != b), the
	 * region is shifted; otherwise the view is refreshed for player movement and map regions
	 * reload when definitionCount differs from definitionTotal. LocConfig.readLocalPlayer sets
	 * definitionCount to the plane.
	 */
	static final void refreshCameraRegion(byte mode) {
		if (ClientHolder.settings.flagState.getValue((byte) -80) == 0 && ~PlayerSettings.sleepTimer != ~ObjectDefinition2.definitionCount) {
			ObjectDefinition4.shiftRegion(false, RegionCoords.regionX, 12, false, ActionQueue.regionY);
		} else {
			Texture3D.refreshIfPlayerMoved(BaseDefinition.renderer, false);
			if (ObjectDefinition2.definitionCount != RasterHandle.definitionTotal)
				BaseWidget.loadMapRegions(false);
		}
	}

	/**
	 * Passes guard - 198 on, and decodeOpcode acts only on -196, so a caller must pass 2; with any
	 * other guard every byte is read as an opcode and no operands are consumed.
	 */
	final void decodeOpcodes(ByteBuffer buffer, byte guard) {
		try {
			while (true) {
				int readUnsignedByte = buffer.readUnsignedByte(-14);
				if (readUnsignedByte == 0)
					break;
				decodeOpcode(readUnsignedByte, guard - 198, buffer);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mca.E(" + (buffer != null ? "{...}" : "null") + ',' + guard + ')');
		}
	}

	/**
	 * Shorthand for buildModelFull with lighting off, zero sample coordinates and no landscapes.
	 */
	final RenderBase buildModel(byte guard, AnimationController animation, byte mode, RenderContext3 renderer, int flags) {
		try {
			if (guard != -94)
				createObject = null;
			return buildModelFull(renderer, false, 0, 0, 0, animation, null, mode, -4630, null, flags);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mca.F(" + guard + ',' + (animation != null ? "{...}" : "null") + ',' + mode + ','
					+ (renderer != null ? "{...}" : "null") + ',' + flags + ')');
		}
	}

	final RenderBase buildModelFull(RenderContext3 renderer, boolean lit, int sampleX, int sampleY, int sampleZ, AnimationController animation, Landscape landscapeA,
			byte mode, int guardInt, Landscape landscapeB, int baseFlags) {
		try {
			// Lighting needs both the caller's request and a nonzero lightMode.
			lit &= lightMode != 0;
			int flags = baseFlags;
			if (animation != null)
				flags |= animation.getFlags(-1);
			// Lit mode 1 with widthScale 64 and no animation turns baseFlags 0 into 2 | 5 = 7.
			if (lit)
				flags |= lightMode == 3 ? 7 : 2;
			if (scaleX != 128)
				flags |= 2;
			if (widthScale != 128 || rotation != 0)
				flags |= 5;
			RenderBase model;
			// The lock covers only the lookup; building runs outside it, and the store below takes
			// the lock again.
			synchronized (context.cache) {
				if (guardInt != -4630)
					clearSharedBuffers((byte) 46);
				model = (RenderBase) (RenderBase) context.cache.take(cacheKey |= renderer.slot << 29, true);
			}
			// A cached model is also rebuilt when the renderer reports a nonzero getIndex for its
			// mode and the wanted flags; readIndex then merges those flags before the rebuild.
			if (model == null || renderer.getIndex(model.getMode(), flags) != 0) {
				if (model != null)
					flags = renderer.readIndex(flags, model.getMode());
				int modelFlags = flags;
				// 0x4000 and 0x8000 go only into the build flags, not into the flags later given
				// to setSpeed and derive.
				if (offsetKeys != null)
					modelFlags |= 0x4000;
				if (positionKeys != null)
					modelFlags |= 0x8000;
				ModelData2 modelData = AsyncOutputBuffer.loadArchiveData(context.archive, modelId, 110, 0);
				// When loadArchiveData gives null, this returns null with nothing cached, so
				// callers must handle a missing model.
				if (modelData == null)
					return null;
				// Model data with formatVersion below 13 is scaled by 2 before building.
				if (modelData.formatVersion < 13)
					modelData.scaleCoordinates((byte) -68, 2);
				// With default offsets buildModel gets 64 and 850; opcodes 7 and 8 add 0 to 255 to
				// each.
				model = renderer.buildModel(modelData, modelFlags, context.baseShade, 64 + offsetY, 850 + offsetZ);
				if (offsetKeys != null) {
					// Each key pairs with the value at the same index; decodeOpcode allocates both
					// arrays at one length.
					for (int index = 0; index < offsetKeys.length; index++)
						model.setOffset(offsetKeys[index], offsetValues[index]);
				}
				if (positionKeys != null) {
					for (int index = 0; positionKeys.length > index; index++)
						model.setPosition(positionKeys[index], positionValues[index]);
				}
				model.setSpeed(flags);
				synchronized (context.cache) {
					context.cache.store((byte) 100, model, cacheKey |= renderer.slot << 29);
				}
			}
			// Animation, scaling, rotation and lighting are applied to the object derive returns.
			RenderBase derived = model.derive(mode, flags, true);
			if (animation != null)
				animation.renderAt((byte) -118, 0, derived);
			// setPivot gets widthScale as its first and third arguments and scaleX as the second;
			// 128 for both skips the call.
			if (widthScale != 128 || scaleX != 128)
				derived.setPivot(widthScale, scaleX, widthScale);
			if (rotation != 0) {
				// Only 90, 180 and 270 set a depth, 4096 per quarter turn; any other nonzero
				// rotation sets none.
				if (rotation == 90)
					derived.setDepth(4096);
				if (rotation == 180)
					derived.setDepth(8192);
				if (rotation == 270)
					derived.setDepth(12288);
			}
			if (lit)
				derived.blend(lightMode, shadowColor, landscapeA, landscapeB, sampleY, sampleX, sampleZ);
			// The returned model gets setSpeed with the caller's baseFlags, not the accumulated
			// flags.
			derived.setSpeed(baseFlags);
			return derived;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mca.C(" + (renderer != null ? "{...}" : "null") + ',' + lit + ',' + sampleX + ',' + sampleY + ',' + sampleZ + ','
					+ (animation != null ? "{...}" : "null") + ',' + (landscapeA != null ? "{...}" : "null") + ',' + mode + ',' + guardInt + ','
					+ (landscapeB != null ? "{...}" : "null") + ',' + baseFlags + ')');
		}
	}

	public static void clearSharedBuffers(byte guard) {
		createObject = null;
		if (guard != 125)
			clearSharedBuffers((byte) -17);
		scratchInts = null;
	}

	/**
	 * Applies one opcode's operands only when guard is -196. Opcodes without a branch (3, and any
	 * not listed) consume no bytes.
	 */
	private final void decodeOpcode(int opcode, int guard, ByteBuffer buffer) {
		try {
			if (guard == -196) {
				if (opcode != 1) {
					if (opcode == 2) {
						animationId = buffer.readUnsignedShort(-9274);
					} else if (opcode != 4) {
						if (opcode != 5) {
							if (opcode == 6) {
								rotation = buffer.readUnsignedShort(guard - 9078);
							} else if (opcode != 7) {
								if (opcode != 8) {
									if (opcode == 9) {
										// Opcode 9 sets lightMode 3 with a fixed shadowColor of
										// 8224, the mode opcodes 15 and 16 set with a value read
										// from the stream.
										shadowColor = 8224;
										lightMode = 3;
									} else if (opcode == 10) {
										loops = true;
									} else if (opcode == 11) {
										lightMode = 1;
									} else if (opcode == 12) {
										lightMode = 4;
									} else if (opcode == 13) {
										lightMode = 5;
									} else if (opcode != 14) {
										if (opcode != 15) {
											if (opcode != 16) {
												if (opcode == 40) {
													// A count byte (0 to 255) is followed by that many
													// key/value pairs; repeating the opcode replaces
													// both tables.
													int readUnsignedByte = buffer.readUnsignedByte(-116);
													offsetKeys = new short[readUnsignedByte];
													offsetValues = new short[readUnsignedByte];
													for (int index = 0; readUnsignedByte > index; index++) {
														// Casting to short stores reads above 32767 as
														// negatives, so 65535 becomes -1.
														offsetKeys[index] = (short) buffer.readUnsignedShort(-9274);
														offsetValues[index] = (short) buffer.readUnsignedShort(-9274);
													}
												} else if (opcode == 41) {
													int readUnsignedByte = buffer.readUnsignedByte(-93);
													positionKeys = new short[readUnsignedByte];
													positionValues = new short[readUnsignedByte];
													for (int index = 0; index < readUnsignedByte; index++) {
														positionKeys[index] = (short) buffer.readUnsignedShort(-9274);
														positionValues[index] = (short) buffer.readUnsignedShort(-9274);
													}
												}
											} else {
												lightMode = 3;
												shadowColor = buffer.readInt(0);
											}
										} else {
											lightMode = 3;
											shadowColor = buffer.readUnsignedShort(-9274);
										}
									} else {
										lightMode = 2;
										// Opcode 14 multiplies its byte by 256, so 32 becomes
										// 8192.
										shadowColor = buffer.readUnsignedByte(-44) * 256;
									}
								} else {
									offsetZ = buffer.readUnsignedByte(-46);
								}
							} else {
								offsetY = buffer.readUnsignedByte(-28);
							}
						} else {
							scaleX = buffer.readUnsignedShort(-9274);
						}
					} else {
						widthScale = buffer.readUnsignedShort(-9274);
					}
				} else {
					// guard - 9078 is -9274 here, the same argument the other two-byte reads pass.
					modelId = buffer.readUnsignedShort(guard - 9078);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mca.A(" + opcode + ',' + guard + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Scales of 128 and rotation 0 are the values buildModelFull leaves unapplied, and lightMode 0
	 * keeps models unlit.
	 */
	public SpriteConfig() {
		lightMode = 0;
		scaleX = 128;
		loops = false;
		offsetY = 0;
		animationId = -1;
		offsetZ = 0;
		widthScale = 128;
		rotation = 0;
		shadowColor = -1;
	}

}
