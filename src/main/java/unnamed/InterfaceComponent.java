/*
 * Holds one interface component's definition and turns it into drawable resources. unpack fills
 * the fields from a buffer in a fixed order, with the version byte gating several fields, and
 * readObjectArray and readIntArray decode the script and int lists at its end. buildModel,
 * getSprite, getSpriteImage, getSpriteModel and loadFont build models, sprites and fonts on
 * demand. Each build looks in a shared cache under a long key packed from the fields before
 * building, and most set GlobalFlags.loadPending when source data is not yet available. The
 * settings map stores per-component int and string values by key, and the static fix methods patch
 * specific components of already loaded interfaces.
 */
package unnamed;

final class InterfaceComponent {

	static final void resetStatics(boolean destroy) {
		// The shared model cache is emptied on every call, whether or not destroy is set.
		ModelCache3.sharedCache.clear((byte) 0);
		if (destroy) {
			clearStatics((byte) -45);
		}
	}

	/** The cursor of the component's target option (the use verb's menu entry), or -1. */
	int targetVarIndex;
	int itemSpacingY;
	int modelOffsetYaw;
	int modelZoom;
	int idOffset;
	boolean useModelOffsets;
	int contentType;
	/**
	 * Laid-out y position, the counterpart of contentType (x), set from yPosition and yMode.
	 */
	int groupSize;
	/**
	 * Radius of the minimap marker dot, derived from the minimap scale.
	 */
	static int nextLoadId;
	int dragBehavior;
	int flags;
	int spriteModelIndex = -1;
	/** Type 6: smoothing is off while the model is drawn. */
	boolean disableSmoothing;
	boolean fixedModelPosition;
	/** Type 6: the model is placed at itemSpacingY (setModelPosition) instead of attached. */
	boolean useSetPosition;
	/** The item's icon (type 5) or model (type 6) is built with the local player's appearance. */
	boolean usePlayerAppearance;
	/** Script run when the component's interface opens (event 0), and the one run when an interface is opened or moved in the root (event 1). */
	Object[] loadScript;
	Object[] resizeScript;
	/** Script run when target mode leaves the component or a target is used on it; the one run when target mode starts from it. */
	Object[] scriptArgs;
	Object[] objects;
	/** Script run when the component's laid-out size changes. */
	Object[] extraObjects;
	/** Script run while the component is dragged, and the one run when it is dropped. */
	Object[] dragActions;
	Object[] dropActions;
	boolean tiled;
	int type;
	boolean enabled;
	int lastKnownValue;
	int clickMask;
	byte heightSizing;
	int itemSpacingX;
	int widthMode;
	int childCount;
	int fontColor;
	boolean hasShiftValues;
	int[] ints6;
	int lineHeight;
	InterfaceComponent[] subComponents;
	String name;
	boolean transparent;
	int layoutMode;
	int spriteRotation;
	/**
	 * Id passed to the model archive or definition loaders in buildModel; unpack maps 65535 to -1.
	 * For componentKind 7 its high and low 16 bits are used separately.
	 */
	int targetId;
	int alternateModelId;
	int buttonMode;
	int xPosition;
	int yPosition;
	boolean loaded;
	Object[] scriptArray17;

	/**
	 * Dispatches on componentKind to build the component's model. It returns null both when there
	 * is nothing to draw and when data is still loading; callers tell the two apart by
	 * GlobalFlags.loadPending, which is true only in the second case. Kind 1 models are cached
	 * under a key that includes the recolor and retexture pairs, so components that differ only in
	 * colours get separate entries.
	 */
	final RenderBase buildModel(RangeMapper rangeMapper, StatCounter statCounter,
			ModelBuilder2 modelBuilder, ResourceCache3 resourceCache, ItemDefLoader itemDefLoader, int animFrameFlags,
			RenderContext3 renderer, int ignored, AnimationController animController, ArchiveCache archiveCache,
			ObjectDefinitionLoader2 objectDefinitionLoader, FileCache fileCache) {
		try {
			// Cleared first so that a null from the early returns, such as kind 0 or kind 1 with
			// targetId -1, reads as "nothing to draw" rather than "still loading".
			GlobalFlags.loadPending = false;
			if (componentKind == 0) {
				return null;
			}
			if (componentKind == 1 && targetId == -1) {
				return null;
			}
			if (componentKind == 1) { // 1 means it is a model with an id
				// Requested capability flags: the caller's flags plus whatever the animation
				// controller needs, so a cached model lacking those capabilities is rebuilt below.
				int flags = animFrameFlags;
				if (animController != null) {
					flags |= animController.getFlags(ignored + 18462);
				}
				// CRC-64 over the retexture and recolor pairs
				long hash = -1L;
				long[] crc64 = Crc64Table.table;
				if (retextureFrom != null) {
					for (int k = 0; retextureFrom.length > k; k++) {
						// Each short is folded in as its high byte and then its low byte, the To
						// value right after its From value, so the order of the pairs changes the
						// hash. The loop covers the full array length, so slots never set through
						// setRetexture still contribute their zero values.
						long l1 = hash >>> 8 ^ crc64[(int) (0xffL & (retextureFrom[k] >> 8 ^ hash))];
						long l2 = l1 >>> 8 ^ crc64[(int) (0xffL & (l1 ^ retextureFrom[k]))];
						long l3 = l2 >>> 8 ^ crc64[(int) (0xffL & (retextureTo[k] >> 8 ^ l2))];
						hash = l3 >>> 8 ^ crc64[(int) ((l3 ^ retextureTo[k]) & 0xffL)];
					}
					// Marks the requested model as one that must allow retexturing; the recolor
					// branch below sets its own bit the same way.
					flags |= 16384; // 0x4000
				}
				if (recolorFrom != null) {
					flags |= 32768; // 0x8000
					for (int k = 0; recolorFrom.length > k; k++) {
						long l1 = crc64[(int) ((recolorFrom[k] >> 8 ^ hash) & 0xffL)] ^ hash >>> 8;
						long l2 = crc64[(int) ((l1 ^ recolorFrom[k]) & 0xffL)] ^ l1 >>> 8;
						long l3 = l2 >>> 8 ^ crc64[(int) ((recolorTo[k] >> 8 ^ l2) & 0xffL)];
						hash = crc64[(int) (0xffL & (recolorTo[k] ^ l3))] ^ l3 >>> 8;
					}
				}
				// cache key: colour hash, model id, kind and renderer slot
				hash &= 274877906943L;
				hash |= (long) targetId << 38 | (long) renderer.slot << 59 | (long) componentKind << 54;
				RenderBase model = (RenderBase) AnimFrameCache.cache.take(hash, true);
				// A cached model is rebuilt when getIndex reports that its mode does not cover
				// the requested flags. Before the rebuild, the flags are combined with the cached
				// model's mode through readIndex.
				if (model == null || renderer.getIndex(model.getMode(), flags) != 0) {
					if (model != null) {
						flags = renderer.readIndex(flags, model.getMode());
					}
					// Raw model data is fetched only on a cache miss or a capability mismatch; a
					// null result means the archive entry is not loaded yet.
					ModelData2 md = AsyncOutputBuffer.loadArchiveData(SecondaryArchive.archive, targetId, 125, 0);
					if (md == null) {
						GlobalFlags.loadPending = true;
						return null;
					}
					// Data with a format version below 13 has its coordinates scaled by 2 before
					// the model is built, so all versions reach the renderer at one scale.
					if (md.formatVersion < 13) {
						md.scaleCoordinates((byte) -68, 2);
					}
					// The recolor and retexture substitutions are applied right after the build,
					// so the model stored in the cache already carries them and a cache hit needs
					// no further work.
					model = renderer.buildModel(md, flags, LoginStateMachine.spareCounter, 64, 768);
					if (retextureFrom != null) {
						for (int k = 0; k < retextureFrom.length; k++) {
							model.setOffset(retextureFrom[k], retextureTo[k]);
						}
					}
					if (recolorFrom != null) {
						for (int k = 0; k < recolorFrom.length; k++) {
							model.setPosition(recolorFrom[k], recolorTo[k]);
						}
					}
					// Stored under the same key it was looked up with, so the next call with
					// identical colours, id, kind and renderer slot takes this instance.
					AnimFrameCache.cache.store((byte) 65, model, hash);
				}
				// The animation is applied to the model returned by derive rather than to the
				// cached model itself, and derive receives the capability flags computed above.
				if (animController != null) {
					model = model.derive((byte) 1, flags, true);
					animController.renderAt((byte) -110, 0, model);
				}
				// Called on cached and freshly built models alike, with the caller's original
				// flags rather than the combined ones.
				model.setSpeed(animFrameFlags);
				return model;
			} else if (componentKind == 2) {
				// Kind 2 builds from an object definition through buildMinimapModel; a null result
				// is treated as data still loading.
				RenderBase model = objectDefinitionLoader.getDefinition(targetId, (byte) 70).buildMinimapModel(renderer, statCounter,
						animController, -18, rangeMapper, animFrameFlags);
				if (model == null) {
					GlobalFlags.loadPending = true;
					return null;
				}
				return model;
			} else if (componentKind == 3) {
				// Kinds 3 and 7 depend on a model builder; without one they return null while
				// leaving loadPending false.
				if (modelBuilder == null) {
					return null;
				}
				RenderBase model = modelBuilder.buildStyledModel(animController, -65, itemDefLoader, objectDefinitionLoader,
						renderer, fileCache, rangeMapper, animFrameFlags, archiveCache);
				if (model == null) {
					GlobalFlags.loadPending = true;
					return null;
				}
				return model;
			} else if (componentKind == 4) {
				RenderBase model = itemDefLoader.loadItemDefinition(0, targetId).getModel(animController, modelBuilder,
						ignored ^ 0x4829, 10, renderer, animFrameFlags);
				if (model == null) {
					GlobalFlags.loadPending = true;
					return null;
				}
				return model;
			} else if (ignored != -18463) {
				return null;
			} else if (componentKind == 6) {
				RenderBase model = objectDefinitionLoader.getDefinition(targetId, (byte) 70).buildModel(animFrameFlags,
						resourceCache, 0, null, animController, rangeMapper, null, null, statCounter, renderer,
						(byte) 9);
				if (model == null) {
					GlobalFlags.loadPending = true;
					return null;
				} else {
					return model;
				}
			} else if (componentKind != 7) {
				return null;
			} else if (modelBuilder == null) {
				return null;
			} else {
				// Kind 7 splits targetId in two: for 0x00030010 the high half 3 becomes party and
				// the low half 0x10 is passed on.
				int party = targetId >>> 16;
				RenderBase model = modelBuilder.buildCompositeModel(archiveCache, targetId & 65535, party, fileCache, -448600784,
						renderer, animController, targetItemId, animFrameFlags);
				if (model != null) {
					return model;
				} else {
					GlobalFlags.loadPending = true;
					return null;
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"of.I(" + (rangeMapper != null ? "{...}" : "null") + ',' + (statCounter != null ? "{...}" : "null") + ','
							+ (modelBuilder != null ? "{...}" : "null") + ',' + (resourceCache != null ? "{...}" : "null") + ','
							+ (itemDefLoader != null ? "{...}" : "null") + ',' + animFrameFlags + ','
							+ (renderer != null ? "{...}" : "null") + ',' + ignored + ','
							+ (animController != null ? "{...}" : "null") + ','
							+ (archiveCache != null ? "{...}" : "null") + ','
							+ (objectDefinitionLoader != null ? "{...}" : "null") + ','
							+ (fileCache != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Drops the references to many decoded script and int arrays. A value of a up to 125 clears
	 * only the first group, a larger value clears the second group too, and arrays such as
	 * scriptArray0 and scriptArray5 are left as they are.
	 */
	final void clearTransientArrays(int a) {
		ints7 = null;
		scriptArray23 = null;
		scriptArray15 = null;
		scriptArray1 = null;
		ints2 = null;
		scriptArray27 = null;
		scriptArray33 = null;
		scriptArray24 = null;
		scriptArray21 = null;
		extraObjects = null;
		scriptArray7 = null;
		scriptArray11 = null;
		dropActions = null;
		if (a > 125) {
			scriptArray29 = null;
			scriptArray18 = null;
			objects = null;
			scriptArray14 = null;
			scriptArray20 = null;
			ints5 = null;
			scriptArray22 = null;
			scriptArray32 = null;
			scriptArray17 = null;
			dragActions = null;
			resizeScript = null;
			scriptArray28 = null;
			scriptArray8 = null;
			scriptArray10 = null;
			scriptArray3 = null;
			scriptArray26 = null;
			scriptArray6 = null;
			ints3 = null;
			scriptArray16 = null;
			scriptArray13 = null;
			scriptArgs = null;
			scriptArray4 = null;
			ints1 = null;
			loadScript = null;
		}
	}

	/**
	 * Looks up the font by fontId and the antialias flag, and sets GlobalFlags.loadPending from
	 * whether a font came back, so the caller can retry later instead of treating the text as
	 * blank.
	 */
	final FontRenderer loadFont(RenderContext3 renderer, byte b) {
		try {
			FontRenderer fr = TextureDefinition2.loadTexture(renderer, false, antialias, false, fontId);
			// Any b other than -45 also runs a getSettingValue lookup whose result is not used.
			if (b != -45) {
				getSettingValue(71, -11, -27);
			}
			if (fr == null) {
				GlobalFlags.loadPending = true;
			} else {
				GlobalFlags.loadPending = false;
			}
			return fr;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.A(" + (renderer != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	int scriptId;
	int modelOffsetX;
	Object[] scriptArray27;

	static final boolean isUnmappedChar(byte c, int b) {
		// The byte is compared unsigned, so -128 becomes 128 and maps to CharCodec.HIGH_CHARS[0]. Only b
		// itself and values 128 to 159 whose table entry is 0 return false. Every other value,
		// plain ASCII included, returns true.
		int c$ = c & 0xFF; // unsigned value
		if (b == c$) {
			return false;
		} else if (c$ >= 128 && c$ < 160) {
			if (CharCodec.HIGH_CHARS[c$ - 128] == 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	String secondaryName;
	Object[] scriptArray28;
	Object[] scriptArray32;
	int targetSprite;
	String tooltip;
	int[] ints7;
	int componentKind;
	Object[] scriptArray26;

	/**
	 * Grows actions so that index i exists, copying the existing entries and leaving gaps null.
	 * For example, with two actions and i = 4, the array becomes length 5, indices 2 and 3 are
	 * null, and s goes in slot 4. The array is replaced only when it is too short, so an array
	 * shared with other components is written in place.
	 */
	final void setAction(int a, int i, String s) {
		try {
			if (actions == null || actions.length <= i) {
				String[] s2 = new String[i + 1];
				if (actions != null) {
					for (int k = 0; k < actions.length; k++) {
						s2[k] = actions[k];
					}
				}
				actions = s2;
			}
			actions[i] = s;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.G(" + a + ',' + i + ',' + (s != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds or reuses a per-row mask of the default sprite's opaque pixels, together with a
	 * renderer texture sized to the padded sprite. The cache key is interfaceHash in the high 32
	 * bits and cacheKey in the low 32 bits. Only i == -1 gets past the sprite load to the build;
	 * any other i returns null.
	 */
	final ProcessedRequest getSprite(RenderContext3 renderer, int i) {
		try {
			long l = (long) interfaceHash << 32 | (long) cacheKey & 4294967295L;
			ProcessedRequest spriteInfo = (ProcessedRequest) BitTables.objectCache.take(l, true);
			if (spriteInfo != null) {
				// An entry built for another sprite id is evicted, so changing defaultSprite
				// forces a rebuild under the same key.
				if (defaultSprite != spriteInfo.typeCode) {
					spriteInfo = null;
					BitTables.objectCache.removeKey((byte) -119, l);
				}
				if (spriteInfo != null) {
					return spriteInfo;
				}
			}
			IndexedSprite indexedSprite = IndexedSprite.loadSpriteWithId(TertiaryArchive.archive, defaultSprite, 0);
			if (indexedSprite == null) {
				return null;
			}
			// The subtraction of a negative is an addition: width 10, offsetX 2 and paddingRight 3
			// give borderW 15.
			int borderW = indexedSprite.width + indexedSprite.offsetX - -indexedSprite.paddingRight;
			int borderH = indexedSprite.offsetY + indexedSprite.height + indexedSprite.paddingBottom;
			int[] rows = new int[borderH];
			int[] cols = new int[borderH];
			// The arrays are sized to the padded height, so rows above offsetY and below the
			// sprite stay 0 in both arrays.
			if (i != -1) {
				return null;
			}
			// per row: offset of the first opaque pixel and length of the opaque span
			for (int k = 0; indexedSprite.height > k; k++) {
				int first = 0;
				for (int j = 0; indexedSprite.width > j; j++) {
					if (indexedSprite.pixels[k * indexedSprite.width + j] != 0) {
						first = j;
						break;
					}
				}
				// A row with no opaque pixel keeps first 0 and end width, so it is recorded as a
				// full-width span rather than an empty one.
				int end = indexedSprite.width;
				for (int j = indexedSprite.width - 1; j >= first; j--) {
					if (indexedSprite.pixels[j + k * indexedSprite.width] != 0) {
						end = j - -1;
						break;
					}
				}
				// Example: a row 0,0,7,7,0 gives first 2 and end 4, so the start becomes offsetX +
				// 2 and the span length 2.
				rows[indexedSprite.offsetY + k] = indexedSprite.offsetX + first;
				cols[k - -indexedSprite.offsetY] = -first + end;
			}

			// Without a texture from the renderer nothing is cached, so the next call tries the
			// whole build again.
			RenderBase2 texture = renderer.createTexture(borderW, borderH, rows, cols);
			if (texture == null) {
				return null;
			} else {
				spriteInfo = new ProcessedRequest(borderW, borderH, cols, rows, texture, defaultSprite);
				BitTables.objectCache.store((byte) 109, spriteInfo, l);
				return spriteInfo;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.D(" + (renderer != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	int textOffsetX;
	int[] ints2;
	int targetItemId;
	Object[] scriptArray14;
	Object[] scriptArray7;
	int hoverSprite;
	Object[] scriptArray15;
	int animationSeq;
	int defaultSpriteHeight;
	/**
	 * Five-slot parallel arrays with retextureTo, filled by setRetexture. Every slot is folded
	 * into the model cache key and applied to the model in buildModel, set or not.
	 */
	private short[] retextureFrom;
	int animationFrame;
	Object[] scriptArray29;
	Object[] scriptArray20;
	String someAction;
	int linkedVarIndex;
	int sortMode;
	Object[] scriptArray21;
	int[] ints4;
	String[] actions;
	Object[] scriptArray13;
	int itemSizeX;
	/**
	 * Kept between applyModel calls; it is replaced only once it reports finished or is absent.
	 */
	ComponentAnimator animator;

	/**
	 * Creates the settings map on first use, then inserts or overwrites the string stored under
	 * settingValue. A key must hold only string settings, because getStringSetting casts the entry
	 * to StringSetting.
	 */
	final void setStringSetting(String settingString, int settingValue, byte b) {
		try {
			if (settings == null) {
				settings = new BufferCache(16);
				settings.put(54, settingValue, new StringSetting(settingString));
			} else {
				// An existing entry is updated in place rather than replaced.
				StringSetting data = (StringSetting) settings.get(settingValue, 15);
				if (data == null) {
					settings.put(23, settingValue, new StringSetting(settingString));
				} else {
					data.value = settingString;
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "of.S(" + (settingString != null ? "{...}" : "null") + ','
					+ settingValue + ',' + b + ')');
		}
	}

	/**
	 * Deactivates the setting stored under settingValue rather than removing it; any b of 0 or
	 * more also drops dropActions.
	 */
	final void resetSettings(int settingValue, byte b) {
		if (b >= 0) {
			dropActions = null;
		}
		if (settings != null) {
			BaseData settingData = settings.get(settingValue, 101);
			if (settingData != null) {
				settingData.setActive(false);
			}
		}
	}

	int borderType;

	Object[] scriptArray10;

	int modelAnimationId;

	int modelOffsetY;
	int[] indexKeys;
	AnimationController animationController;
	boolean outlined;
	int fontStyle;
	int width;
	InterfaceComponent parent;

	int minScrollValue;

	int rowCount;
	InterfaceComponent[] children;

	static InputHandlerBase inputHandler;
	int childSize;

	boolean hasShadow;
	private short[] retextureTo;
	InterfaceFlags clientScriptSettings;
	int lastScrollY;
	int lastHoverId;
	/**
	 * Per-component map from a numeric key to a TableCache (int) or a StringSetting. It is filled
	 * by unpack and the setters and read by the getters, each of which casts to the one type it
	 * expects.
	 */
	private BufferCache settings;
	Object[] scriptArray5;
	int height;
	int shadowColor;
	boolean locked;
	boolean hidden = false;
	int indexForAction;
	int modelYawOffset;
	Object[] scriptArray22;
	int alignVertical;
	int itemOffsetX;
	Object[] scriptArray11;
	Object[] scriptArray16;

	int scrollOffset;

	boolean antialias;
	int[] ints3;
	byte widthSizing;
	int dragThreshold;
	int fontId;
	int contentWidth;

	int stackCount;
	int cacheKey;
	Object[] scriptArray3;
	Object[] scriptArray24;
	Object[] scriptArray18;
	/**
	 * Packed id whose high 16 bits are the interface number; unpack checks those bits against
	 * fixed ids and combines them with the parent index to form parentHash.
	 */
	int interfaceHash;
	int valueShift;
	boolean someBoolean;
	Object[] scriptArray23;
	byte[] shiftX;
	byte[] shiftY;
	private short[] recolorFrom;
	int contentHeight;

	int modelRotationX;
	int dragDeadZone;
	int slotIndex;
	int scrollHeight;
	/**
	 * -1 means no sprite model; otherwise its low 16 bits start the getSpriteModel cache key.
	 */
	int itemIdForSlot;
	int textShadow;
	int alternateModelZoom;
	int parentHash;
	private short[] recolorTo;
	int secondarySprite;
	int alignMent;
	Object[] scriptArray4;
	int borderThickness;
	Object[] scriptArray1;
	boolean centeredText;
	boolean flippedVertically;
	boolean flippedHorizontally;
	static int groupIndex = 0;
	Object[] scriptArray8;
	byte xMode;

	byte yMode;
	String text;
	int[] ints5;
	int[] ints1;
	boolean needsRefresh;
	Object[] scriptArray6;
	Object[] scriptArray33;

	static IncomingPacketHandler readRemoveGroundItem = new IncomingPacketHandler(43, 3);

	/**
	 * The three static fields are nulled only when b is 73; any other value does nothing.
	 */
	public static void clearStatics(byte b) {
		if (b == 73) {
			regionLoader = null;
			inputHandler = null;
			readRemoveGroundItem = null;
		}
	}

	static RegionLoader regionLoader;

	int[] slotIndices;

	/**
	 * Attaches the model to the render target, then keeps a component animator in step with the
	 * model's textured faces and textures. A new animator is obtained only when the model has
	 * either of those and there is no running animator, and the current animator is synced on
	 * every call.
	 */
	final void applyModel(RenderTarget target, byte b, RenderContext3 renderer, int ignored, RenderBase model) {
		try {
			if (b >= -30) {
				isUnmappedChar((byte) 20, -92);
			}
			model.setCamera(target);
			TexturedFace[] texturedFaces = model.getLights();
			ModelLabel[] textures = model.getTextures();
			// Models without textured faces or textures never start an animator, but one already
			// running keeps being synced.
			if ((animator == null || animator.finished) && (texturedFaces != null || textures != null)) {
				animator = ComponentAnimator.obtain(ignored, false);
			}

			if (animator != null) {
				animator.sync(renderer, ignored, texturedFaces, textures, false);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "of.Q(" + (target != null ? "{...}" : "null") + ',' + b + ','
					+ (renderer != null ? "{...}" : "null") + ',' + ignored + ','
					+ (model != null ? "{...}" : "null") + ')');
		}
	}

	Object[] scriptArray0;
	int defaultSprite;
	/**
	 * Reads a count byte, then that many ints; a count of 0 yields null rather than an empty
	 * array. Every call in this class passes 0 as offset, so the loop fills indices 0 to count-1.
	 */
	private int[] readIntArray(ByteBuffer buf, int offset) {
		try {
			int count = buf.readUnsignedByte(offset - 63);
			if (count == 0) {
				return null;
			} else {
				int[] arr = new int[count];
				for (int i = offset; count > i; i++) {
					arr[i] = buf.readInt(0);
				}
				return arr;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.O(" + (buf != null ? "{...}" : "null") + ',' + offset + ')');
		}
	}

	/**
	 * Stores one retexture pair. Indices of 5 or more are ignored, and both arrays are created at
	 * a fixed length of 5 on the first call. A value of c up to 122 also overwrites modelOffsetX
	 * with 118.
	 */
	final void setRetexture(int index, short retextureTo, short retextureFrom, int c) {
		if (index < 5) {
			if (c <= 122) {
				modelOffsetX = 118;
			}
			if (this.retextureFrom == null) {
				this.retextureFrom = new short[5];
				this.retextureTo = new short[5];
			}
			this.retextureFrom[index] = retextureFrom;
			this.retextureTo[index] = retextureTo;
		}
	}

	/**
	 * Returns the stored string for settingValue, or s when there is no map or no entry under that
	 * key.
	 */
	final String getStringSetting(int settingValue, String s, boolean b) {
		try {
			if (settings == null) {
				return s;
			}
			if (b) {
				getSettingValue(-9, 39, -91);
			}
			StringSetting stringSetting = (StringSetting) settings.get(settingValue, 61);
			if (stringSetting == null) {
				return s;
			}
			return stringSetting.value;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex,
					"of.K(" + settingValue + ',' + (s != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	/**
	 * Returns a cached or newly built template keyed on the slot item, animation group, sequence
	 * and frame; an itemIdForSlot of -1 (so that its complement is 0) yields null.
	 */
	final TileOverlay getSpriteModel(ModelCache3 modelCache, WidgetModelCache modelBuilder, byte b) {
		try {
			if (~itemIdForSlot == 0) {
				return null;
			}
			// The key packs itemIdForSlot in bits 0 to 15, animationGroup in bits 16 to 31,
			// animationFrame in bits 32 to 47 and animationSeq in bits 48 to 63, each field cut to
			// 16 bits by its mask.
			long id = itemIdForSlot & 65535;
			id |= ((long) animationFrame << 32 & 281470681743360L | (long) animationSeq << 48 & -281474976710656L);
			id |= (0xffffL & animationGroup) << 16;
			if (b <= 5) {
				clearTransientArrays(-70);
			}
			// A missing entry is built and stored without a null check, so this method does not
			// report loading the way the other builders do.
			TileOverlay model = (TileOverlay) SpriteWidget.objectCache.take(id, true);
			if (model == null) {
				model = modelBuilder.buildTemplate(modelCache, animationGroup, 11038, itemIdForSlot, animationSeq, animationFrame);
				SpriteWidget.objectCache.store((byte) 50, model, id);
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "of.J(" + (modelCache != null ? "{...}" : "null") + ','
					+ (modelBuilder != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	/**
	 * The key is settingValue3 and the stored int is settingValue2; the first parameter is not
	 * read. It inserts a new entry or overwrites an existing one in place.
	 */
	final void setSettingValue(int settingValue, int settingValue2, int settingValue3) {
		if (settings == null) {
			settings = new BufferCache(16);
			settings.put(122, settingValue3, new TableCache(settingValue2));
		} else {
			TableCache data = (TableCache) settings.get(settingValue3, -69);
			if (data != null) {
				data.tableIndex = settingValue2;
			} else {
				settings.put(55, settingValue3, new TableCache(settingValue2));
			}
		}
	}

	/**
	 * Writes optionIndex at position optionId, growing slotIndices as needed. A value of a up to
	 * 83 also sets modelYawOffset to 21.
	 */
	final void setOptionId(int optionIndex, int a, int optionId) {
		if (a <= 83) {
			modelYawOffset = 21;
		}
		if (slotIndices == null || optionId >= slotIndices.length) {
			int[] optionsIds = new int[optionId + 1];

			if (slotIndices != null) {
				for (int k = 0; k < slotIndices.length; k++) {
					optionsIds[k] = slotIndices[k];
				}

				// Gaps created by growing an existing array are filled with -1. For example,
				// length 2 grown for optionId 4 gives -1 at indices 2 and 3. When there was no
				// array, the gaps stay 0.
				for (int k = slotIndices.length; k < optionId; k++) {
					optionsIds[k] = -1;
				}
			}

			slotIndices = optionsIds;
		}

		slotIndices[optionId] = optionIndex;
	}

	/**
	 * Decodes a count byte and then that many tagged values. It returns null for a count of 0 and
	 * otherwise marks the component as loaded.
	 */
	private Object[] readObjectArray(byte b, ByteBuffer buf) {
		try {
			if (b != 0) {
				setSettingValue(61, -53, -56);
			}

			int length = buf.readUnsignedByte(-11);
			if (length == 0) {
				return null;
			} else {
				Object[] arr = new Object[length];
				for (int idx = 0; length > idx; idx++) {
					// Tag 0 holds a 4-byte int and tag 1 a string; any other tag reads nothing
					// more and leaves that slot null, so the next byte is taken as the following
					// tag.
					int mode = buf.readUnsignedByte(-16);
					if (mode == 0) {
						arr[idx] = new Integer(buf.readInt(0));
					} else if (mode == 1) {
						// Selected stock texts are swapped for replacement strings here, before
						// they are stored, so scripts see only the replaced text. Texts that match
						// no case pass through unchanged.
						String s = buf.readString((byte) 115);
						// replace selected stock script texts
						if (s.equals("Adventurer\u2019s Log Options"))
							s = "Achievement Log";
						else if (s.equals("Opens a new window to the QuestHelp Website"))
							s = "Claims reward for completion of Achievement";
						else if (s.contains("Get QuestHelp"))
							s = s.replaceAll("Get QuestHelp", "Claim Reward");
						else if (s.equals("Use this option to make the battle end when either team has 5 or fewer fighters."))
							s = "Use this option to only allow F2P items, spells, prayers, etc into the war.";
						else if (s.equals("Lumbridge Home Teleport") || s.equals("Edgeville Home Teleport") || s.equals("Lunar Home Teleport"))
							s = "Home Teleport";
						else if (s.startsWith("Cancel your current mission.")) {
							if (s.contains("You will never be assigned this"))
								s = "Permanently remove your current task.";
							else
								s = "Cancel your current task. You may be reassigned this task in the future.";
						}

						arr[idx] = s;
					}
				}
				loaded = true;
				return arr;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.T(" + b + ',' + (buf != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns the stored int for settingValue, or defaultValue when there is no map or no entry.
	 * When an entry exists, any a other than 4583 returns -51 instead.
	 */
	final int getSettingValue(int defaultValue, int a, int settingValue) {
		if (settings == null) {
			return defaultValue;
		} else {
			TableCache data = (TableCache) settings.get(settingValue, -109);
			if (data == null) {
				return defaultValue;
			} else if (a != 4583) {
				return -51;
			}
			return data.tableIndex;
		}
	}

	/**
	 * Reads one component record. Fields must be read in exactly this order, since every later
	 * read depends on the byte counts before it, and the type-specific blocks and version checks
	 * decide which fields are present.
	 */
	final void unpack(ByteBuffer buf, boolean idk) {
		try {
			int version = buf.readUnsignedByte(-25);
			// A version byte of 255 becomes -1, which fails every version >= 0 check below and
			// selects the older layout.
			if (version == 255) {
				version = -1;
			}
			type = buf.readUnsignedByte(-75);
			// The top bit of the type byte flags an extra name string; the remaining 7 bits are
			// the component type.
			if ((128 & type) != 0) {
				type &= 127;
				secondaryName = buf.readString((byte) 121);
			}
			widthMode = buf.readUnsignedShort(-9274);
			xPosition = buf.readShort(-121);
			yPosition = buf.readShort(-126);
			width = buf.readUnsignedShort(-9274);
			height = buf.readUnsignedShort(-9274);
			widthSizing = buf.readByte((byte) -79);
			heightSizing = buf.readByte((byte) -124);
			xMode = buf.readByte((byte) -123);
			yMode = buf.readByte((byte) -72);
			parentHash = buf.readUnsignedShort(-9274);
			// The complement equals -65536 only for 65535, which means no parent. Otherwise the
			// parent's index is joined with this component's interface number: interfaceHash
			// 0x02540007 and index 6 give 0x02540006.
			if (~parentHash == -65536) {
				parentHash = -1;
			} else {
				parentHash = (~65535 & interfaceHash) + parentHash;
			}
			int flags = buf.readUnsignedByte(-56);
			// Bit 1 hides the component. Bit 2 sets someBoolean only for version >= 0; older data
			// carries it as a separate byte for type 0.
			hidden = (flags & 1) != 0;
			if (version >= 0) {
				someBoolean = (flags & 2) != 0;
			}
			if (type == 0) {
				contentWidth = buf.readUnsignedShort(-9274);
				scrollHeight = buf.readUnsignedShort(-9274);
				if (version < 0) {
					someBoolean = buf.readUnsignedByte(-63) == 1;
				}
			}
			// Type 5 components carry a sprite id and its styling; getSpriteImage later packs the
			// flips, border, tiling and shadow into its cache key.
			if (type == 5) {
				defaultSprite = buf.readInt(0);
				spriteRotation = buf.readUnsignedShort(-9274);
				int textureFlags = buf.readUnsignedByte(-112);
				usePlayerAppearance = (textureFlags & 1) != 0; // not in the code: chosen (the bit)
				tiled = (textureFlags & 2) != 0;
				fontStyle = buf.readUnsignedByte(-42);
				borderThickness = buf.readUnsignedByte(-43);
				shadowColor = buf.readInt(0);
				flippedVertically = buf.readUnsignedByte(-96) == 1;
				flippedHorizontally = buf.readUnsignedByte(-44) == 1;
				fontColor = buf.readInt(0);
				if (version >= 3) {
					outlined = buf.readUnsignedByte(-105) == 1;
				}
			}
			// Type 6 always sets componentKind to 1, so buildModel loads targetId from the model
			// archive.
			if (type == 6) {
				componentKind = 1;
				targetId = buf.readUnsignedShort(-9274);
				if (targetId == 65535) {
					targetId = -1;
				}
				int modelFlags = buf.readUnsignedByte(-56);
				boolean useEquipmentModelMode = (1 & modelFlags) == 1;
				// The other layout gives the 3D offsets that WidgetRenderCache draws the model at.
				fixedModelPosition = !useEquipmentModelMode;
				useSetPosition = (8 & modelFlags) == 8; // not in the code: chosen (which bit is which)
				disableSmoothing = (4 & modelFlags) == 4;
				useModelOffsets = (modelFlags & 2) == 2;
				// Both layouts read the same fields except modelOffsetX, which only the offsets
				// layout reads, and the offsets layout reads them only when its flag bit 2 is set.
				// The last short is signed in one layout and unsigned in the other.
				if (!useEquipmentModelMode) {
					if (useModelOffsets) {
						modelOffsetYaw = buf.readShort(-127);
						modelOffsetY = buf.readShort(-120);
						modelOffsetX = buf.readShort(-122);
						itemSpacingX = buf.readUnsignedShort(-9274);
						itemOffsetX = buf.readUnsignedShort(-9274);
						itemSizeX = buf.readUnsignedShort(-9274);
						itemSpacingY = buf.readShort(-125);
					}
				} else {
					modelOffsetYaw = buf.readShort(-125);
					modelOffsetY = buf.readShort(-121);
					itemSpacingX = buf.readUnsignedShort(-9274);
					itemOffsetX = buf.readUnsignedShort(-9274);
					itemSizeX = buf.readUnsignedShort(-9274);
					itemSpacingY = buf.readUnsignedShort(-9274);
				}
				targetSprite = buf.readUnsignedShort(-9274);
				if (targetSprite == 65535) {
					targetSprite = -1;
				}
				// The sizing bytes read earlier decide whether the two alternate model values are
				// present in the data.
				if (widthSizing != 0) {
					alternateModelId = buf.readUnsignedShort(-9274);
				}
				if (heightSizing != 0) {
					alternateModelZoom = buf.readUnsignedShort(-9274);
				}
			}
			if (type == 4) {
				fontId = buf.readUnsignedShort(-9274);
				if (~fontId == -65536) {
					fontId = -1;
				}
				if (version >= 2) {
					antialias = buf.readUnsignedByte(-97) == 1;
				}
				String label = buf.readString((byte) 124);
				// Labels are rewritten per interface: interface 161 swaps two exact labels, and
				// other interfaces substitute a game name and one reward label.
				if (interfaceHash >> 16 == 161) {
					if (label.equals("Reassign current mission"))
						label = "Cancel current task";
					else if (label.equals("Permanently remove current<br>(additional Quest Point requirement)"))
						label = "Cancel & remove current task";
				} else {
					if (label.toLowerCase().contains("runescape"))
						label = label.replace("runescape", "Novaria").replace("RuneScape", "Novaria")
								.replace("Runescape", "Novaria");
					else if (label.toLowerCase().contains("get questhelp"))
						label = "Claim Reward";
				}
				text = label;
				textShadow = buf.readUnsignedByte(-97);
				alignMent = buf.readUnsignedByte(-60);
				alignVertical = buf.readUnsignedByte(-78);
				hasShadow = buf.readUnsignedByte(-39) == 1;
				fontColor = buf.readInt(0);
				fontStyle = buf.readUnsignedByte(-99);
				if (version >= 0) {
					lineHeight = buf.readUnsignedByte(-121);
				}
			}
			if (type == 3) {
				fontColor = buf.readInt(0);
				transparent = buf.readUnsignedByte(-86) == 1;
				fontStyle = buf.readUnsignedByte(-61);
			}
			if (type == 9) {
				indexForAction = buf.readUnsignedByte(-95);
				fontColor = buf.readInt(0);
				centeredText = buf.readUnsignedByte(-81) == 1;
			}
			// Read now but only turned into InterfaceFlags once the setting length further down is
			// known.
			int settingsFlags = buf.readUnsignedTriByte(idk);
			int mask = buf.readUnsignedByte(-17);
			if (mask != 0) {
				shiftX = new byte[11];
				shiftY = new byte[11];
				indexKeys = new int[11];
			}

			// Each mask byte encodes a slot in its high nibble (slot = high nibble - 1) and the
			// top 4 bits of a 12-bit key in its low nibble. For example, mask 0x23 followed by
			// 0x45 gives slot 1 and key 0x345, and a key of 4095 becomes -1. A zero mask byte ends
			// the list.
			while (mask != 0) {
				int slot = (mask >> 4) - 1;
				int spritekeyid = (mask << 8 | buf.readUnsignedByte(-91)) & 4095;
				if (spritekeyid == 4095) {
					spritekeyid = -1;
				}

				byte xShift = buf.readByte((byte) -53);
				if (xShift != 0) {
					hasShiftValues = true;
				}

				byte yShift = buf.readByte((byte) -103);
				indexKeys[slot] = spritekeyid;
				shiftX[slot] = xShift;
				shiftY[slot] = yShift;
				mask = buf.readUnsignedByte(-12);
			}
			someAction = buf.readString((byte) 127);
			// The low 4 bits give the number of action strings and the high 4 bits the number of
			// slot entries: 0x23 means 3 actions and 2 slot entries.
			int actionsLength = buf.readUnsignedByte(-46);
			int actionCount = actionsLength & 15;
			if (actionCount > 0) {
				actions = new String[actionCount];
				int interfaceId = (interfaceHash >> 16);
				for (int j = 0; j < actionCount; j++) {
					String action = buf.readString((byte) 126);
					if (action.equals("Task System"))
						action = "Info";
					else if (action.equals("Adventurer\u2019s Log Options"))
						action = "Achievement Log";
					else if (interfaceId == 675) {
						if (action.equals("Make 1"))
							action = "Make All";
					} else if (interfaceId == 275) {
						if (action.equals("Go to"))
							action = "Select";
					} else if (interfaceHash >> 16 == 161) {
						if (action.toLowerCase().contains("current"))
							action = "Select";
					}
					actions[j] = action;
				}
			}

			int slotValuesLength = actionsLength >> 4;

			// The first slot entry sizes slotIndices to its index + 1 and fills it with -1, so the
			// index of the second entry must not exceed the first one's.
			if (slotValuesLength > 0) {
				int spot1 = buf.readUnsignedByte(-56);
				slotIndices = new int[spot1 + 1];

				for (int k = 0; k < slotIndices.length; k++) {
					slotIndices[k] = -1;
				}

				slotIndices[spot1] = buf.readUnsignedShort(-9274);
			}

			if (slotValuesLength > 1) {
				int spot2 = buf.readUnsignedByte(-36);
				slotIndices[spot2] = buf.readUnsignedShort(-9274);
			}
			// An empty tooltip is stored as null, so callers test for null rather than for an
			// empty string.
			tooltip = buf.readString((byte) 116);
			if (tooltip.equals("")) {
				tooltip = null;
			}
			dragThreshold = buf.readUnsignedByte(-21);
			dragBehavior = buf.readUnsignedByte(-36);
			lastScrollY = buf.readUnsignedByte(-19);
			name = buf.readString((byte) 124);
			int settingLength = -1;
			// The three cursor ids are present only when the extracted bits of settingsFlags are
			// nonzero, and each maps 65535 to -1.
			if (BitUtils.extractPlaneBits(settingsFlags, 0) != 0) {
				settingLength = buf.readUnsignedShort(-9274);
				if (~settingLength == -65536) {
					settingLength = -1;
				}
				hoverSprite = buf.readUnsignedShort(-9274);
				if (~hoverSprite == -65536) {
					hoverSprite = -1;
				}
				secondarySprite = buf.readUnsignedShort(-9274);
				if (secondarySprite == 65535) {
					secondarySprite = -1;
				}
			}
			if (version >= 0) {
				// not in the code: chosen (this short, read as the cursors above, as the target option's cursor)
				targetVarIndex = buf.readUnsignedShort(-9274);
				if (~targetVarIndex == -65536) {
					targetVarIndex = -1;
				}
			}
			// The component's flags wrapper is replaced here, so components that are unpacked no
			// longer use the shared default set in the constructor.
			clientScriptSettings = new InterfaceFlags(settingsFlags, settingLength);
			// Key/value pairs are added to any existing settings map rather than replacing it:
			// first int entries, then string entries, each under a 3-byte key.
			if (version >= 0) {
				int length = buf.readUnsignedByte(-26);
				if (settings == null) {
					settings = new BufferCache(16);
				}

				for (int i = 0; i < length; i++) {
					int keyValue = buf.readUnsignedTriByte(true);
					int intValue = buf.readInt(0);
					settings.put(74, keyValue, new TableCache(intValue));
				}

				length = buf.readUnsignedByte(-27);
				for (int i = 0; length > i; i++) {
					int keyvalue = buf.readUnsignedTriByte(true);
					String stringVal = buf.readJAGString(-2291);
					settings.put(118, keyvalue, new StringSetting(stringVal));
				}
			}
			// Script arrays are read in exactly this order; scriptArray16 is present only when
			// version >= 0. The first seven are the load, resize, target-leave, target-enter,
			// size-change, drag and release hooks, and scriptArray26 the options'.
			// not in the code: chosen (which array is which hook, scriptArray26's aside)
			loadScript = readObjectArray((byte) 0, buf);
			resizeScript = readObjectArray((byte) 0, buf);
			scriptArgs = readObjectArray((byte) 0, buf);
			objects = readObjectArray((byte) 0, buf);
			extraObjects = readObjectArray((byte) 0, buf);
			dragActions = readObjectArray((byte) 0, buf);
			dropActions = readObjectArray((byte) 0, buf);
			scriptArray23 = readObjectArray((byte) 0, buf);
			scriptArray6 = readObjectArray((byte) 0, buf);
			scriptArray4 = readObjectArray((byte) 0, buf);
			if (version >= 0) {
				scriptArray16 = readObjectArray((byte) 0, buf);
			}
			scriptArray11 = readObjectArray((byte) 0, buf);
			scriptArray26 = readObjectArray((byte) 0, buf);
			scriptArray7 = readObjectArray((byte) 0, buf);
			scriptArray10 = readObjectArray((byte) 0, buf);
			scriptArray3 = readObjectArray((byte) 0, buf);
			scriptArray18 = readObjectArray((byte) 0, buf);
			scriptArray32 = readObjectArray((byte) 0, buf);
			scriptArray33 = readObjectArray((byte) 0, buf);
			scriptArray15 = readObjectArray((byte) 0, buf);
			scriptArray22 = readObjectArray((byte) 0, buf);
			// Five int lists follow the script arrays, each read by readIntArray in this fixed
			// order.
			ints1 = readIntArray(buf, 0);
			ints7 = readIntArray(buf, 0);
			ints5 = readIntArray(buf, 0);
			ints3 = readIntArray(buf, 0);
			ints2 = readIntArray(buf, 0);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.P(" + (buf != null ? "{...}" : "null") + ',' + idk + ')');
		}
	}

	/**
	 * Patches components of interface 596 once its children are loaded: it hides several children,
	 * moves some down by 60 and enlarges child 2 to match, then sets up child 61 as a copy of
	 * child 47's button.
	 */
	public static void fixLoginScreen() {
		int interfaceId = 596;
		PlayerSettings.childInterfaces[interfaceId][1].hidden = true;
		PlayerSettings.childInterfaces[interfaceId][52].hidden = true;
		PlayerSettings.childInterfaces[interfaceId][53].hidden = true;
		PlayerSettings.childInterfaces[interfaceId][2].height += 60;
		PlayerSettings.childInterfaces[interfaceId][29].yPosition += 60;
		PlayerSettings.childInterfaces[interfaceId][32].yPosition += 60;
		PlayerSettings.childInterfaces[interfaceId][33].yPosition += 60;
		Object[] scripts = PlayerSettings.childInterfaces[interfaceId][47].scriptArray26;
		scripts[2] = "lostpass";
		// reuse the lost-password button script for a register button
		InterfaceComponent registerComponent = PlayerSettings.childInterfaces[interfaceId][61];
		registerComponent.type = 0;
		// Child 61 gets its own copy of the script array, so setting slot 2 to "register" leaves
		// child 47's "lostpass" unchanged.
		Object[] registerScripts = new Object[scripts.length];
		System.arraycopy(scripts, 0, registerScripts, 0, registerScripts.length);
		registerScripts[2] = "register";
		registerComponent.scriptArray26 = registerScripts;
		// Child 61 is reparented to child 6 of the same interface by building the packed parent id
		// directly.
		registerComponent.parentHash = interfaceId << 16 | 6;
		registerComponent.yPosition -= 16;
		InterfaceComponent child50 = PlayerSettings.childInterfaces[interfaceId][50];
		InterfaceComponent child51 = PlayerSettings.childInterfaces[interfaceId][51];
		InterfaceComponent child54 = PlayerSettings.childInterfaces[interfaceId][54];
		child50.hidden = true;
		child51.hidden = true;
		child54.hidden = true;
	}

	/**
	 * Makes child 5 and children 7 to 106 of interface 156 use new flags, and turns children 7 to
	 * 106 into text components with a single "Select" action.
	 */
	public static void fixScrollScreen() {
		int interfaceId = 156;
		PlayerSettings.childInterfaces[interfaceId][5].clientScriptSettings = new InterfaceFlags(2, -1);
		// One array is shared by all hundred components, so an in-place write through setAction on
		// any of them changes the action for every one.
		String[] selectActions = {"Select"};
		for (int child = 7; child < 107; child++) {
			InterfaceComponent component = PlayerSettings.childInterfaces[interfaceId][child];
			component.type = 4;
			component.fontColor = 125;
			component.actions = selectActions;
			component.clientScriptSettings = new InterfaceFlags(2, -1);
		}
	}

	/**
	 * Sets the scroll height of children 38 and 39 of interface 626 to 0 and hides children 40 and
	 * 41.
	 */
	public static void fixDuelConfirmation() {
		int interfaceId = 626;
		PlayerSettings.childInterfaces[interfaceId][38].scrollHeight = 0;
		PlayerSettings.childInterfaces[interfaceId][39].scrollHeight = 0;
		PlayerSettings.childInterfaces[interfaceId][40].hidden = true;
		PlayerSettings.childInterfaces[interfaceId][41].hidden = true;
	}

	/**
	 * Returns the styled sprite for defaultSprite from the shared cache, or builds it: flips
	 * first, then expands the canvas for the border or shadow, outlines, and shadows. On a cache
	 * miss only b of -100 or less builds; larger values return null without flagging a load.
	 */
	final GraphicsBase getSpriteImage(byte b, RenderContext3 renderer) {
		try {
			GlobalFlags.loadPending = false;
			// The key adds defaultSprite to flag bits from bit 35 upward: tiled at 35,
			// borderThickness from 36, the vertical flip at 38, the horizontal flip at 39 and
			// shadowColor from 40. Two components with the same sprite and styling share one
			// entry.
			long key = ((flippedHorizontally ? 1L : 0L) << 39) + ((flippedVertically ? 1L : 0L) << 38)
					+ ((long) borderThickness << 36) + defaultSprite + ((tiled ? 1L : 0L) << 35)
					+ ((long) shadowColor << 40);
			GraphicsBase sprite = (GraphicsBase) ArchiveCache.sharedCache.take(key, true);
			if (sprite != null) {
				return sprite;
			}
			if (b >= -99) {
				return null;
			}
			IndexedSprite indexedSprite = IndexedSprite.loadSpriteWithId(TertiaryArchive.archive, defaultSprite, 0);
			if (indexedSprite == null) {
				GlobalFlags.loadPending = true;
				return null;
			}
			if (flippedVertically) {
				indexedSprite.flipVertically();
			}
			if (flippedHorizontally) {
				indexedSprite.flipHorizontal();
			}
			// A positive border expands by its thickness; a shadow alone expands by one pixel so
			// the shadow has room.
			if (borderThickness <= 0) {
				if (shadowColor != 0) {
					indexedSprite.expand(1);
				}
			} else {
				indexedSprite.expand(borderThickness);
			}
			if (borderThickness >= 1) {
				indexedSprite.outline(1);
			}
			if (borderThickness >= 2) {
				indexedSprite.outline(16777215);
			}
			if (shadowColor != 0) {
				indexedSprite.shadow(0xff000000 | shadowColor);
			}
			GraphicsBase created = renderer.createModelFromNode(indexedSprite, true);
			// The cache cost is 4 units per pixel of the finished sprite, for example 32 by 32
			// costs 4096.
			ArchiveCache.sharedCache.putSized(key, created, true, created.getWidth() * (created.getHeight() * 4));
			return created;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"of.B(" + b + ',' + (renderer != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Stores one recolor pair. Indices of 5 or more are ignored, and the arrays are created at
	 * length 5 on first use. Any c other than -16767 also calls setAction with index -19.
	 */
	final void setRecolor(int index, short recolorFrom, int c, short recolorTo) {
		if (index < 5) {
			if (this.recolorFrom == null) {
				this.recolorFrom = new short[5];
				this.recolorTo = new short[5];
			}
			this.recolorFrom[index] = recolorFrom;
			this.recolorTo[index] = recolorTo;
			if (c != -16767) {
				setAction(-37, -19, null);
			}
		}
	}

	/**
	 * Sets defaults before unpack: most ids and cursors start at -1, and componentKind 1 means a
	 * loaded type 6 component takes the model archive path in buildModel.
	 */
	public InterfaceComponent() {
		scriptId = -1;
		fontId = -1;
		hoverSprite = -1;
		modelOffsetY = 0;
		targetVarIndex = -1;
		lastScrollY = InterfaceDefaults.scrollValue;
		hasShadow = false;
		itemOffsetX = 0;
		text = "";
		linkedVarIndex = -1;
		itemSpacingY = 100;
		indexForAction = 1;
		enabled = false;
		name = "";
		locked = false;
		componentKind = 1;
		clickMask = 1;
		someBoolean = false;
		buttonMode = 0;
		cacheKey = -1;
		parent = null;
		secondarySprite = -1;
		needsRefresh = false;
		height = 0;
		layoutMode = 0;
		spriteRotation = 0;
		widthSizing = 0;
		transparent = false;
		modelOffsetX = 0;
		lineHeight = 0;
		modelAnimationId = -1;
		stackCount = 0;
		widthMode = 0;
		modelOffsetYaw = 0;
		tiled = false;
		// Every component starts with the same shared flags object until unpack or a fix method
		// assigns its own.
		clientScriptSettings = StringUtil.settings;
		centeredText = false;
		yMode = 0;
		modelYawOffset = 0;
		itemIdForSlot = -1;
		fontStyle = 0;
		idOffset = 0;
		valueShift = 0;
		xMode = 0;
		parentHash = -1;
		dragThreshold = 0;
		childCount = 0;
		contentWidth = 0;
		defaultSprite = -1;
		rowCount = 0;
		alignVertical = 0;
		outlined = true;
		yPosition = 0;
		scrollOffset = 0;
		modelRotationX = 0;
		lastHoverId = -1;
		textShadow = 0;
		itemSpacingX = 0;
		alternateModelZoom = 0;
		targetSprite = -1;
		childSize = 1;
		fontColor = 0;
		slotIndex = 0;
		itemSizeX = 0;
		heightSizing = 0;
		borderThickness = 0;
		loaded = false;
		hasShiftValues = false;
		antialias = true;
		modelZoom = -1;
		lastKnownValue = 0;
		interfaceHash = -1;
		minScrollValue = 0;
		scrollHeight = 0;
		xPosition = 0;
		dragDeadZone = 0;
		borderType = 2;
		contentHeight = 0;
		alignMent = 0;
		textOffsetX = 0;
		targetItemId = -1;
		alternateModelId = 0;
		shadowColor = 0;
		width = 0;
		someAction = "";
	}
	/**
	 * Bits 16 to 31 of the getSpriteModel cache key, and also passed to the template builder.
	 */
	int animationGroup;


}
