/*
 * Holds one definition that is decoded from an opcode stream and then queried. decodeFrom reads
 * opcode bytes until it meets 0 and passes each one to readOpcode, which reads that opcode's
 * payload into fields; the constructor's defaults mostly use -1 for unset and 0 for offsets.
 * matchesId and pickAlternateId work from animationId and the weighted alternateIds list filled by
 * opcode 52. buildTransforms turns the per-slot colorOffsets from opcode 27 into RenderTarget
 * objects and caches them. The static updateComponentTree walks interface component trees, and
 * clearStatics drops the shared statics.
 */
package unnamed;

final class EntityDefinition {
	int brightness;
	int shadowAlpha;
	int resizeX;
	int[] overrides;
	int colorShift;

	/**
	 * Sum of every weight read by opcode 52; pickAlternateId draws its random pick below this
	 * bound.
	 */
	private int totalWeight;
	int rotation = 0;
	int width;
	int headIcon;
	int ambientTint;
	int turnSpeed;
	int[] alternateWeights;
	int[][] morphOffsets;
	int offsetY;
	int offsetX = 0;
	int terrainShape;
	int sizeClass;
	int scale;
	int plane;
	int clipMask;
	int shadowX;
	int ambientLight;
	int animationTime;
	int animationId;
	int[] morphValues;
	int height;
	int cullRadius;
	int contrastBoost;
	int mapSize;

	static ModelCache2 modelCache = new ModelCache2(9, -1);

	int shiftX;
	int sortOrder;
	int[][] colorOffsets;
	int[] alternateIds;
	int ambientBoost;
	int walkAnimationId;
	/**
	 * Compared with renderer.slot so that buildTransforms can return its cached array for the same
	 * slot.
	 */
	private int cacheVersion;
	int morphStep;
	int morphBaseId;
	boolean solid;
	int turnAnimationId;

	int lightFalloff;
	int renderPriority;
	int shiftY;

	/** Indices of the players in the update list; PayloadBase.actorCount counts the entries. */
	static int[] actorIndices = new int[2048];
	/**
	 * Offsets per slot, three values each, applied after morphOffsets.
	 */
	int[][] slotExtraOffsets;

	int idleAnimationId;
	int mapIcon = -1;
	int sizeY;

	static byte[][] largePool = new byte[50][];
	/**
	 * Cached result of buildTransforms, one entry per colorOffsets slot, with null where a slot
	 * has all-zero values.
	 */
	private RenderTarget[] transforms;
	ResourceCache3 loader;

	/**
	 * Returns true only when key is 16653 and id equals animationId or some entry of alternateIds;
	 * id -1 is rejected first, so an unset animationId of -1 never counts as a match.
	 */
	final boolean matchesId(int key, int id) {
		if (key != 16653) {
			return false;
		}
		if (id == -1) {
			return false;
		}
		if (animationId == id) {
			return true;
		}
		if (alternateIds != null) {
			for (int i = 0; i < alternateIds.length; ++i) {
				if (alternateIds[i] == id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only mode 0 nulls the three statics; every other value leaves them untouched.
	 */
	public static void clearStatics(int mode) {
		if (mode == 0) {
			modelCache = null;
			actorIndices = null;
			largePool = null;
		}
	}

	final int pickAlternateId(int mode) {
		if (mode != 2) {
			sortOrder = -93;
		}
		// ~animationId is 0 only when animationId is -1, so any set id is returned directly and
		// the weighted list is used only when it is unset.
		if (~animationId != 0) {
			return animationId;
		}
		if (alternateIds != null) {
			// weighted random pick among the alternates
			int pick = (int) (Math.random() * totalWeight);
			int index = 0;
			for (; pick >= alternateWeights[index]; ++index) {
				pick -= alternateWeights[index];
			}
			return alternateIds[index];
		}
		return -1;
	}

	/**
	 * Visits each non-null, visible component whose parentHash equals parentHash. For a type 0
	 * container it recurses over the same array with the container's hash, which reaches
	 * components that name it as their parent, then over its children array, and then refreshes
	 * the cached IntValueDecoder's sourceInterface. For type 6 with a targetSprite it drives the
	 * animation controller.
	 */
	static final void updateComponentTree(int salt, InterfaceComponent[] components, int parentHash) {
		try {
			for (int i = 0; i < components.length; ++i) {
				InterfaceComponent component = components[i];
				// A hidden component is skipped along with everything beneath it, because
				// recursion only happens from a visited container.
				if (component != null && parentHash == component.parentHash && !client.isHidden(component)) {
					if (component.type == 0) {
						updateComponentTree(salt, components, component.interfaceHash);
						if (component.children != null) {
							updateComponentTree(salt, component.children, component.interfaceHash);
						}
						IntValueDecoder value = (IntValueDecoder) ProjectileSpawner.bufferCache.get(component.interfaceHash, salt ^ 0xffffc5ee);
						if (value != null) {
							ResourceCache4.refreshChildren(value.sourceInterface, -1);
						}
					}
					if (component.type == 6 && component.targetSprite != -1) {
						// The controller is created lazily on first visit and keeps its state
						// across calls through the component.
						if (component.animationController == null) {
							component.animationController = new LoginHandler();
							component.animationController.setSequenceSimple((byte) -127, component.targetSprite);
						}
						// reset is called only when advance for the current tickCount returns true
						// and isFinished also reports true.
						if (component.animationController.advance((byte) 72, GameState2.tickCount) && component.animationController.isFinished(salt + 14832)) {
							component.animationController.reset((byte) 28);
						}
					}
				}
			}
			if (salt != -14950) {
				clearStatics(12);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ww.E(" + salt + ',' + (components != null ? "{...}" : "null") + ',' + parentHash + ')');
		}
	}

	/**
	 * Each opcode reads a fixed payload layout; an opcode with no branch reads nothing, so the
	 * caller takes the next byte as a new opcode.
	 */
	private final void readOpcode(int salt, int opcode, ByteBuffer buffer) {
		try {
			if (opcode == 1) {
				animationId = buffer.readUnsignedShort(-9274);
				turnAnimationId = buffer.readUnsignedShort(-9274);
				// 65535 marks an absent id
				if (turnAnimationId == 65535) {
					turnAnimationId = -1;
				}
				if (animationId == 65535) {
					animationId = -1;
				}
			} else if (opcode == 2) {
				plane = buffer.readUnsignedShort(-9274);
			} else if (opcode == 3) {
				headIcon = buffer.readUnsignedShort(-9274);
			} else if (opcode == 4) {
				mapIcon = buffer.readUnsignedShort(-9274);
			} else if (opcode == 5) {
				sizeY = buffer.readUnsignedShort(-9274);
			} else if (opcode == 6) {
				contrastBoost = buffer.readUnsignedShort(-9274);
			} else if (opcode == 7) {
				scale = buffer.readUnsignedShort(-9274);
			} else if (opcode == 8) {
				ambientTint = buffer.readUnsignedShort(-9274);
			} else if (opcode == 9) {
				renderPriority = buffer.readUnsignedShort(-9274);
			} else if (opcode == 26) {
				// A byte times 4 is at most 1020, which fits in a short.
				shadowX = (short) (buffer.readUnsignedByte(-64) * 4);
				shiftY = (short) (buffer.readUnsignedByte(-123) * 4);
			} else if (opcode == 27) {
				if (colorOffsets == null) {
					// On first use the array is sized to loader.index.ids.length, so loader must
					// be set before decoding, and each index byte read below must be below that
					// length.
					colorOffsets = new int[loader.index.ids.length][];
				}
				int index = buffer.readUnsignedByte(-80);
				// Six signed shorts per slot; buildTransforms reads all six positions.
				colorOffsets[index] = new int[6];
				for (int j = 0; j < 6; ++j) {
					colorOffsets[index][j] = buffer.readShort(-122);
				}
			} else if (opcode == 28) {
				int count = buffer.readUnsignedByte(-88);
				overrides = new int[count];
				for (int j = 0; count > j; ++j) {
					overrides[j] = buffer.readUnsignedByte(-25);
					// The value 255 is stored as -1.
					if (overrides[j] == 255) {
						overrides[j] = -1;
					}
				}
			} else if (opcode == 29) {
				mapSize = buffer.readUnsignedByte(-87);
			} else if (opcode == 30) {
				lightFalloff = buffer.readUnsignedShort(-9274);
			} else if (opcode == 31) {
				sizeClass = buffer.readUnsignedByte(-40);
			} else if (opcode == 32) {
				colorShift = buffer.readUnsignedShort(-9274);
			} else if (opcode == 33) {
				shiftX = buffer.readShort(-118);
			} else if (opcode == 34) {
				shadowAlpha = buffer.readUnsignedByte(-118);
			} else if (opcode == 35) {
				brightness = buffer.readUnsignedShort(-9274);
			} else if (opcode == 36) {
				rotation = buffer.readShort(-127);
			} else if (opcode == 37) {
				terrainShape = buffer.readUnsignedByte(-84);
			} else if (opcode == 38) {
				idleAnimationId = buffer.readUnsignedShort(-9274);
			} else if (opcode == 39) {
				width = buffer.readUnsignedShort(-9274);
			} else if (opcode == 40) {
				sortOrder = buffer.readUnsignedShort(-9274);
			} else if (opcode == 41) {
				turnSpeed = buffer.readUnsignedShort(-9274);
			} else if (opcode == 42) {
				animationTime = buffer.readUnsignedShort(-9274);
			} else if (opcode == 43) {
				ambientLight = buffer.readUnsignedShort(-9274);
			} else if (opcode == 44) {
				clipMask = buffer.readUnsignedShort(-9274);
			} else if (opcode == 45) {
				morphStep = buffer.readUnsignedShort(-9274);
			} else if (opcode == 46) {
				walkAnimationId = buffer.readUnsignedShort(-9274);
			} else if (opcode == 47) {
				cullRadius = buffer.readUnsignedShort(-9274);
			} else if (opcode == 48) {
				height = buffer.readUnsignedShort(-9274);
			} else if (opcode == 49) {
				resizeX = buffer.readUnsignedShort(-9274);
			} else if (opcode == 50) {
				ambientBoost = buffer.readUnsignedShort(-9274);
			} else if (opcode == 51) {
				morphBaseId = buffer.readUnsignedShort(-9274);
			} else if (opcode == 52) {
				int count = buffer.readUnsignedByte(-43);
				// Opcode 52 replaces both arrays with new ones of the given count; ids and weights
				// are paired by position.
				alternateIds = new int[count];
				alternateWeights = new int[count];
				for (int j = 0; count > j; ++j) {
					alternateIds[j] = buffer.readUnsignedShort(-9274);
					int weight = buffer.readUnsignedByte(-118);
					alternateWeights[j] = weight;
					totalWeight += weight;
				}
			} else if (opcode == 53) {
				// Opcode 53 carries no payload.
				solid = false;
			} else if (opcode == 54) {
				// Shifting by 6 multiplies by 64; for example, a byte of 3 gives 192.
				offsetX = buffer.readUnsignedByte(-56) << 6;
				offsetY = buffer.readUnsignedByte(-122) << 6;
			} else if (opcode == 55) {
				if (morphValues == null) {
					// Sized like colorOffsets, so the same loader requirement applies.
					morphValues = new int[loader.index.ids.length];
				}
				int index = buffer.readUnsignedByte(-85);
				morphValues[index] = buffer.readUnsignedShort(-9274);
			} else if (opcode == 56) {
				if (morphOffsets == null) {
					morphOffsets = new int[loader.index.ids.length][];
				}
				int index = buffer.readUnsignedByte(-82);
				morphOffsets[index] = new int[3];
				for (int j = 0; j < 3; ++j) {
					morphOffsets[index][j] = buffer.readShort(-125);
				}
			}
			if (salt > -75) {
				readOpcode(-57, 37, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ww.F(" + salt + ',' + opcode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the cached array when it exists and cacheVersion equals renderer.slot, returns null
	 * when no opcode 27 data was read, and otherwise builds one RenderTarget for each slot that
	 * holds any nonzero value.
	 */
	final RenderTarget[] buildTransforms(int salt, RenderContext3 renderer) {
		try {
			if (transforms != null && cacheVersion == renderer.slot) {
				return transforms;
			}
			if (salt != -1) {
				buildTransforms(-22, null);
			}
			if (colorOffsets == null) {
				return null;
			}
			transforms = new RenderTarget[colorOffsets.length];
			for (int i = 0; i < colorOffsets.length; ++i) {
				int weight = 0;
				int tint = 0;
				int darken = 0;
				int mix = 0;
				int scale = 0;
				int srgb = 0;
				if (colorOffsets[i] != null) {
					// Positions 3, 4 and 5 are shifted left by 3 (multiplied by 8) while positions
					// 0 to 2 are used raw; for example, a stored 5 at position 4 gives an alpha of
					// 40.
					scale = colorOffsets[i][4] << 3;
					weight = colorOffsets[i][1];
					srgb = colorOffsets[i][5] << 3;
					tint = colorOffsets[i][0];
					mix = colorOffsets[i][3] << 3;
					darken = colorOffsets[i][2];
				}
				// ~darken != -1 means darken != 0, and the same holds for scale; a null or
				// all-zero slot leaves transforms[i] null.
				if (tint != 0 || weight != 0 || ~darken != -1 || mix != 0 || ~scale != -1 || srgb != 0) {
					RenderTarget target = transforms[i] = renderer.getTarget();
					if (srgb != 0) {
						target.setTint(srgb);
					}
					if (mix != 0) {
						target.setOffset(mix);
					}
					if (scale != 0) {
						target.setAlpha(scale);
					}
					// fillSpan runs on every created target, after whichever optional setters
					// applied.
					target.fillSpan(tint, weight, darken);
				}
			}
			return transforms;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ww.C(" + salt + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * A nonzero salt clears solid before decoding starts. Decoding stops only at opcode 0, so a
	 * stream without that terminator reads until the buffer throws, and the exception is wrapped.
	 */
	final void decodeFrom(int salt, ByteBuffer data) {
		try {
			if (salt != 0) {
				solid = false;
			}
			while (true) {
				int opcode = data.readUnsignedByte(-26);
				if (opcode == 0) {
					break;
				}
				readOpcode(-111, opcode, data);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ww.G(" + salt + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Ids and sizes default to -1 for unset, offsets to 0, solid to true and totalWeight to 0
	 * before any opcode runs.
	 */
	public EntityDefinition() {
		sizeClass = 0;
		ambientLight = -1;
		totalWeight = 0;
		offsetY = 0;
		colorShift = 0;
		headIcon = -1;
		sizeY = -1;
		width = -1;
		shiftY = 0;
		renderPriority = -1;
		shiftX = 0;
		morphBaseId = -1;
		alternateIds = null;
		clipMask = -1;
		turnAnimationId = -1;
		resizeX = -1;
		scale = -1;
		alternateWeights = null;
		lightFalloff = 0;
		cullRadius = -1;
		shadowX = 0;
		brightness = 0;
		ambientTint = -1;
		height = -1;
		solid = true;
		animationId = -1;
		sortOrder = -1;
		shadowAlpha = 0;
		mapSize = 0;
		terrainShape = -1;
		animationTime = -1;
		ambientBoost = -1;
		cacheVersion = -1;
		plane = -1;
		idleAnimationId = -1;
		contrastBoost = -1;
		morphStep = -1;
		walkAnimationId = -1;
		turnSpeed = -1;
	}
}
