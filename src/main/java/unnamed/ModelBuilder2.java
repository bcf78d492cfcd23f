/*
 * Holds one composite model's description (per-slot style values, per-slot component recolour
 * data, ten colour indices, a variant id, an alternate flag and an optional whole-model id) and
 * turns it into renderable models. The setters call computeHash, which folds the description into
 * hash, and hash is the cache key for the builders. Each builder takes a model from a shared cache
 * under a lock. It rebuilds on a miss or when the renderer reports the cached model unsuited to
 * the wanted flags. It checks that every part is loaded before fetching any part, merges the
 * parts, applies the colour table and stores the result. Animations and attachments go onto a copy
 * made by derive.
 */
package unnamed;

final class ModelBuilder2 {
	/**
	 * Cleared together with sharedCache by clearStatics.
	 */
	static SceneEntryList[]	sharedEntries;
	
	/**
	 * Cache key for buildStyledModel and the starting key for buildModel. Every setter rebuilds it
	 * through computeHash.
	 */
	private long hash;
	/**
	 * Recolour data indexed like styles. A slot's entry is used only when that slot holds an item
	 * style.
	 */
	private ComponentAnimation[] components;
	
	static int sharedCounter;
	
	/**
	 * Key under which buildModel last saved a model. When a later build finds its parts not yet
	 * loaded, it falls back to the model stored under this key.
	 */
	private long fallbackHash;
	
	/**
	 * One value per part slot. Bit 30 (1073741824) marks an item definition and bit 31 marks an
	 * archive entry, with the id in the low 30 bits (mask 1073741823). A value with neither bit
	 * set contributes no part.
	 */
	private int[] styles;
	boolean alternate;
	static ResourceCache6 sharedCache;
	/** Dropped by the session reset; nothing reads it, so its type is not seen. */
	static Object buffers;
	
	/**
	 * Ten indices, one per vertex group, into Utf8Codec.colorTable. An index beyond a group's
	 * table is ignored when colouring.
	 */
	int[] colors;
	/**
	 * -1 means the model is composed from styles. Any other value hands the whole build to that
	 * object definition.
	 */
	int modelId = -1;
	/**
	 * Passed to resources.loadEntry to get the definition holding per-part offsets and transforms.
	 * -1 means none.
	 */
	private int variant;
	
	/**
	 * Builds the animated model. The secondary animation's overlay may temporarily replace two
	 * style slots, and the cache key is adjusted to match. It returns null when parts are not
	 * loaded and no usable fallback model is cached. Otherwise it returns a derived copy with
	 * attachments and animations applied.
	 */
	final RenderBase buildModel(ItemDefLoader itemDefs, ObjectDefinitionLoader2 defLoader, 
			ResourceCache3 resources, IndexLoader indexLoader, RangeMapper rangeMapper, 
			int[] attachments, boolean save, AnimationController[] animations, int flags, 
			AnimationController animation, RenderContext3 renderer, int yaw, int version, 
			ArchiveCache archives, FileCache fileCache, AnimationController secondary) {
		try {
			// ~modelId != 0 is the same test as modelId != -1.
			if (~modelId != 0)
				return defLoader.getDefinition(modelId, (byte) 70)
						.buildModel(flags, resources, yaw, animation, secondary, 
								rangeMapper, attachments, 
								animations, null, renderer, (byte) 9);
			int flagBits = flags;
			long localHash = hash;
			int[] styles = this.styles;
			int varpOverride = 0;
			int iconOverride = 0;
			if (secondary != null) {
				ObjectDefinition4 overlay = secondary.getSequence(-1);
				// An overlay id of -1 or below leaves the styles untouched. The array is copied
				// before any change, so this.styles and hash stay unchanged for other callers.
				if (overlay != null && (overlay.varpId >= 0 || overlay.mapIconId >= 0)) {
					styles = new int[this.styles.length];
					for (int j = 0; styles.length > j; j++)
						styles[j] = this.styles[j];
					if (overlay.varpId >= 0 && indexLoader.varpSlot != -1) {
						// ~varpId == -65536 means varpId is 65535, which empties the slot instead
						// of filling it.
						if (~overlay.varpId == -65536) {
							styles[indexLoader.varpSlot] = 0;
							// Flips the high 32 bits so the emptied variant gets a key distinct
							// from the plain one.
							localHash ^= 0xffffffff00000000L;
							for (int j = 0; j < indexLoader.varpClearSlots.length; j++)
								styles[indexLoader.varpClearSlots[j]] = 0;
						} else {
							styles[indexLoader.varpSlot] = BitOps.pack(1073741824, overlay.varpId);
							for (int j = 0; indexLoader.varpClearSlots.length > j; j++)
								styles[indexLoader.varpClearSlots[j]] = 0;
							// Java masks a long shift count to six bits, and 755062176 & 63 is 32.
							// The new slot value is therefore mixed into the high half of the key.
							localHash ^= (long) styles[indexLoader.varpSlot] << 755062176;
						}
						varpOverride = 1;
					}
					if (overlay.mapIconId >= 0 && indexLoader.iconSlot != -1) {
						iconOverride = 1;
						if (overlay.mapIconId != 65535) {
							// Unlike the varp branch, the icon value is xored in unshifted, into
							// the low half of the key.
							styles[indexLoader.iconSlot] = BitOps.pack(overlay.mapIconId, 1073741824);
							for (int j = 0; j < indexLoader.iconClearSlots.length; j++)
								styles[indexLoader.iconClearSlots[j]] = 0;
							localHash ^= (long) styles[indexLoader.iconSlot];
						} else {
							styles[indexLoader.iconSlot] = 0;
							// 4294967295L is the low 32 bits all set, mirroring the high-half flip
							// used when the varp slot is emptied.
							localHash ^= 4294967295L;
							for (int j = 0; indexLoader.iconClearSlots.length > j; j++)
								styles[indexLoader.iconClearSlots[j]] = 0;
						}
					}
				}
			}
			int animated = 0;
			int animCount = animations == null ? 0 : animations.length;
			// Each present animation ORs its flags into the build flags. Any present animation,
			// including secondary or animation below, marks the result as needing per-frame work.
			for (int k = 0; animCount > k; k++) {
				if (animations[k] != null) {
					animated = 1;
					flagBits |= animations[k].getFlags(-1);
				}
			}
			if (secondary != null) {
				flagBits |= secondary.getFlags(-1);
				animated = 1;
			}
			if (animation != null) {
				animated = 1;
				flagBits |= animation.getFlags(-1);
			}
			int hasAttachments = 0;
			if (attachments != null) {
				for (int m = 0; m < attachments.length; m++) {
					if (attachments[m] != -1) {
						// Any attachment other than -1 adds flag 32 to the build flags.
						flagBits |= 32;
						hasAttachments = 1;
					}
				}
			}
			RenderBase model;
			synchronized(TexturedFace.cache) {
			 model = (RenderBase) TexturedFace.cache.take(localHash, true); }
			EntityDefinition def = null;
			if (variant != -1)
					def = resources.loadEntry(variant, 9118);
			// A cached model is reused only when the renderer reports 0 for its mode and the
			// wanted flags. Otherwise readIndex merges the two so the rebuilt model also serves
			// the cached one's uses.
			if (model == null || renderer.getIndex(model.getMode(), flagBits) != 0) {
				if (model != null)
					flagBits = renderer.readIndex(flagBits, model.getMode());
				int buildFlags = flagBits;
				int failed = 0;
				// First pass only checks that every part is loaded. Parts are fetched only if none
				// failed, so a model is never built from half its parts.
				for (int idx = 0; styles.length > idx; idx++) {
					int styleVal = styles[idx];
					ComponentAnimation comp = null;
					int slotFlag = 0;
					// slotFlag marks slots replaced or emptied by an overlay, so that the base
					// component recolour is not applied to the substituted item.
					if (varpOverride != 0) {
						if (idx != indexLoader.varpSlot) {
							for (int j = 0; j < indexLoader.varpClearSlots.length; j++) {
								if (indexLoader.varpClearSlots[j] == idx) {
									slotFlag = 1;
									break;
								}
							}
						} else
							slotFlag = 1;
					}
					if (iconOverride != 0) {
						if (idx != indexLoader.iconSlot) {
							for (int j = 0; j < indexLoader.iconClearSlots.length; j++) {
								if (idx == indexLoader.iconClearSlots[j]) {
									slotFlag = 1;
									break;
								}
							}
						} else
							slotFlag = 1;
					}
					if ((1073741824 & styleVal) != 0) {
						if (slotFlag == 0 && components != null && components[idx] != null)
							comp = components[idx];
						if (!itemDefs.loadItemDefinition(0, styleVal & 1073741823).isLoaded(alternate, comp, 47))
							failed = 1;
					} else if ((styleVal & -2147483648) != 0) {
						if (!archives.loadEntry((byte) -83, styleVal & 1073741823).isReady(-122))
							failed = 1;
					}
				}
				if (failed == 0) {
					ModelData2[] parts = new ModelData2[styles.length];
					for (int idx = 0; idx < styles.length; idx++) {
						int styleVal = styles[idx];
						ComponentAnimation comp = null;
						// In this pass only slot 5 under a varp override and slot 3 under an icon
						// override drop their component data.
						int slotFlag = idx == 5 && varpOverride != 0 || idx == 3 && iconOverride != 0 ? 1 : 0;
						if ((1073741824 & styleVal) != 0) {
							if (slotFlag == 0 && components != null && components[idx] != null)
								comp = components[idx];
							ModelData2 part = itemDefs.loadItemDefinition(0, 1073741823 & styleVal).getModelData(2, alternate, comp);
							if (part != null)
								parts[idx] = part;
						} else if ((-2147483648 & styleVal) != 0) {
							ModelData2 part = archives.loadEntry((byte) -122, styleVal & 1073741823).getModel(false);
							if (part != null)
								parts[idx] = part;
						}
					}
					// Each offset row holds translation in entries 0 to 2 and rotation in entries
					// 3 to 5, with rotation scaled by 8. A row of {0, 4, 0, 2, 0, 0} gives dy = 4
					// and rx = 16. The loop runs over colorOffsets.length, so that length must not
					// exceed the slot count.
					if (def != null && def.colorOffsets != null) {
						for (int idx = 0; idx < def.colorOffsets.length; idx++) {
							if (parts[idx] != null) {
								int dx = 0;
								int dy = 0;
								int dz = 0;
								int rx = 0;
								int ry = 0;
								int rz = 0;
								if (def.colorOffsets[idx] != null) {
									dy = def.colorOffsets[idx][1];
									dx = def.colorOffsets[idx][0];
									rz = def.colorOffsets[idx][5] << 3;
									ry = def.colorOffsets[idx][4] << 3;
									dz = def.colorOffsets[idx][2];
									rx = def.colorOffsets[idx][3] << 3;
								}
								
								// Rotation is applied before translation, so parts turn about
								// their own origin and then move.
								if (rx != 0 || ry != 0 || ~rz != -1)
									parts[idx].rotateXYZ(rx, rz, -24910, ry);
								if (dx != 0 || ~dy != -1 || ~dz != -1)
									parts[idx].translate(dy, dx, (byte) 70, dz);
							}
						}
					}
					// Parts keep their slot positions, so empty slots stay null in the array
					// passed to ModelData2.
					model = renderer.buildModel(new ModelData2(parts, parts.length), buildFlags | 16384, ItemList.renderFlags, 64, 850);
					// For each of the ten groups, every listed vertex gets the table entry chosen
					// by that group's colour index.
					for (int idx = 0; idx < 10; idx++) {
						for (int k = 0; VertexGroups.vertexIndices[idx].length > k; k++) {
							if (colors[idx] < Utf8Codec.colorTable[idx][k].length)
								model.setOffset(VertexGroups.vertexIndices[idx][k], Utf8Codec.colorTable[idx][k][colors[idx]]);
						}
					}
					// Only saved builds enter the cache and become the fallback. Unsaved builds
					// are rebuilt on every call.
					if (save) {
						model.setSpeed(flagBits);
						synchronized(TexturedFace.cache) {
						 TexturedFace.cache.store((byte) 122, model, localHash); }
						fallbackHash = localHash;
					}
				} else {
					if (fallbackHash != -1L) {
						synchronized(TexturedFace.cache) {
						 model = (RenderBase) TexturedFace.cache.take(fallbackHash, true); }
					}
					// Returns null only when the fallback model is also missing or unsuited, so
					// the caller must tolerate a missing model.
					if (model == null || renderer.getIndex(model.getMode(), flagBits) != 0)
						return null;
				}
			}
			// Work continues on a derived copy, leaving the cached model untouched by the
			// animation steps below.
			RenderBase result = model.derive((byte) 4, flagBits, true);
			if (animated == 0 && hasAttachments == 0)
				return result;
			RenderTarget[] targets = null;
			if (def != null)
				targets = def.buildTransforms(-1, renderer);
			// Definition transforms go on before the animations, with the final argument true. The
			// same transforms go on again afterwards with false, and attachment bit idx selects
			// group 1 << idx.
			if (hasAttachments != 0 && targets != null) {
				for (int idx = 0; idx < attachments.length; idx++) {
					if (targets[idx] != null)
						result.prepareModel(targets[idx], 1 << idx, true);
				}
			}
			if (version < 108)
				colors = null;
			// Animation k renders into group bit 1 << k. A null entry still uses up its bit, so
			// positions stay aligned.
			int bit = 1;
			for (int idx = 0; idx < animCount; idx++) {
				if (animations[idx] != null)
					animations[idx].render(bit, 0, (byte) -65, result);
				bit <<= 1;
			}
			if (hasAttachments != 0) {
				for (int idx = 0; attachments.length > idx; idx++) {
					if (~attachments[idx] != 0) {
						// Angles wrap at 16384. An attachment of 1000 with yaw 15000 gives -14000
						// & 16383 = 2384.
						int angle = attachments[idx] - yaw & 16383;
						RenderTarget target = renderer.getTarget();
						target.setScale(angle);
						result.prepareModel(target, 1 << idx, false);
					}
				}
			}
			if (hasAttachments != 0 && targets != null) {
				for (int idx = 0; idx < attachments.length; idx++) {
					if (targets[idx] != null)
						result.prepareModel(targets[idx], 1 << idx, false);
				}
			}
			// With both animations present, the two are blended. Otherwise whichever one is
			// present renders alone.
			if (secondary != null && animation != null)
				SoundEffect.blendChannels(true, animation, result, secondary);
			else if (secondary == null) {
				if (animation != null)
					animation.renderAt((byte) -108, 0, result);
			} else
				secondary.renderAt((byte) -110, 0, result);
			return result;
		} catch (RuntimeException runtimeexception) {
			// Rethrows with the method's arguments summarised, showing only whether each reference
			// was null.
			throw ExceptionWrapper.wrap
					(runtimeexception, (("tha.E(" + (itemDefs != null ? "{...}" : "null")) + ',' + (defLoader != null ? "{...}" : "null")) + ',' + (resources != null ? "{...}" : "null") + ',' + (indexLoader != null ? "{...}" : "null") + ',' + (rangeMapper != null ? "{...}" : "null") + ',' + (attachments != null ? "{...}" : "null") + ',' + save + ',' + (animations != null ? "{...}" : "null") + ',' + flags + ',' + (animation != null ? "{...}" : "null") + ',' + (renderer != null ? "{...}" : "null") + ',' + yaw + ',' + version + ',' + (archives != null ? "{...}" : "null") + ',' + (fileCache != null ? "{...}" : "null") + ',' + (secondary != null ? "{...}" : "null") + ')');
		}
	}
	
	/**
	 * Clears the two shared statics only when b is above 81. Other values do nothing.
	 */
	public static void clearStatics(byte b) {
		if (b > 81) {
			sharedCache = null;
			sharedEntries = null;
		}
	}
	
	final void setVariant(boolean save, boolean alternate) {
		this.alternate = alternate;
		computeHash(save);
		if (save)
			variant = -88;
	}
	
	/**
	 * Reports whether bit 2048 is set in flags.
	 */
	static final boolean isFlagSet(int flags, int extra, int check) {
		if (check != -9184)
			clearStatics((byte) -114);
		if ((flags & 2048) == 0)
			return false;
		return true;
	}
	
	/**
	 * Maps the caller's index through BitTables.indexTable to a style slot. It writes an
	 * archive-entry style only if that entry loads, and rehashes only then.
	 */
	final void setStyle(byte b, int index, int styleId, ArchiveCache archives) {
		try {
			int mapped = BitTables.indexTable[index];
				if (archives.loadEntry((byte) -109, styleId) != null) {
				styles[mapped] = BitOps.pack(Integer.MIN_VALUE, styleId);
				computeHash(false);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
					(runtimeexception, ((((((("tha.K(" + b) + ',') + index) + ',') + styleId + ',') + (archives != null ? "{...}" : "null") + ')')));
		}
	}
	
	/**
	 * Checks bit 2 of level 1's tile flags at (x, y). Coordinates outside the array give false. A
	 * clear bit still gives true when mode is above -74, so mode -80 with a clear bit gives false.
	 */
	static final boolean hasTileFlag(int x, byte mode, int y) {
		if (y >= 0 && x >= 0 && WorldData.tileFlags[1].length > y && WorldData.tileFlags[1][y].length > x) {
			if ((2 & WorldData.tileFlags[1][y][x]) != 0)
				return true;
			if (mode > -74)
				return true;
			return false;
		}
		return false;
	}
	
	// Table-driven hash over the variant, styles, component recolours, colours and the alternate flag.
	private final void computeHash(boolean rebuild) {
		// Starts from all ones. Each step folds one byte into the low byte and shifts the rest
		// right by 8. The order of the steps below is therefore part of the key.
		hash = -1L;
		long[] table = Crc64Table.table;
		// The variant contributes its second-lowest byte and then its lowest byte. Each style
		// contributes four bytes, most significant first.
		hash = table[(int)(255L & (variant >> 8 ^ hash))] ^ hash >>> 8;
		hash = table[(int)(255L & (variant ^ hash))] ^ hash >>> 8;
		for (int k = 0; k < styles.length; k++) {
			hash = table[(int) (255L & (styles[k] >> 24 ^ hash))] ^ hash >>> 8;
			hash = table[(int) ((hash ^ styles[k] >> 16) & 255L)] ^ hash >>> 8;
			hash = table[(int) ((styles[k] >> 8 ^ hash) & 255L)] ^ hash >>> 8;
			hash = table[(int) (255L & (styles[k] ^ hash))] ^ hash >>> 8;
		}
		if (components != null) {
			for (int k = 0; components.length > k; k++) {
				if (components[k] != null) {
					int[] indicesA;
					int[] indicesB;
					// Only the recolour arrays for the current alternate mode are hashed, so
					// toggling alternate alone changes the key through both this choice and the
					// last step.
					if (!alternate) {
						indicesA = components[k].indicesA;
						indicesB = components[k].indicesB;
					} else {
						indicesA = components[k].altIndicesA;
						indicesB = components[k].altIndicesB;
					}
					if (indicesA != null) {
						for (int j = 0; indicesA.length > j; j++) {
							hash = table[(int) ((indicesA[j] >> 8 ^ hash) & 255L)] ^ hash >>> 8;
							hash = table[(int) (255L & (indicesA[j] ^ hash))] ^ hash >>> 8;
						}
					}
					if (indicesB != null) {
						for (int j = 0; j < indicesB.length; j++) {
							hash = table[(int) ((indicesB[j] >> 8 ^ hash) & 255L)] ^ hash >>> 8;
							hash = table[(int) (255L & (hash ^ indicesB[j]))] ^ hash >>> 8;
						}
					}
					if (components[k].shortsA != null) {
						for (int j = 0; j < components[k].shortsA.length; j++) {
							hash = table[(int) (255L & (components[k].shortsA[j] >> 8 ^ hash))] ^ hash >>> 8;
							hash = table[(int) (255L & (components[k].shortsA[j] ^ hash))] ^ hash >>> 8;
						}
					}
					if (components[k].shortsB != null) {
						for (int j = 0; components[k].shortsB.length > j; j++) {
							hash = table[(int) (255L & (hash ^ components[k].shortsB[j] >> 8))] ^ hash >>> 8;
							hash = table[(int) ((hash ^ components[k].shortsB[j]) & 255L)] ^ hash >>> 8;
						}
					}
				}
			}
		}
		if (rebuild)
			buildStyledModel(null, 45, null, null, null, null, null, 95, null);
		// Each colour contributes only its low byte. Colours differing by a multiple of 256 hash
		// the same.
		for (int k = 0; k < 10; k++)
			hash = table[(int) ((colors[k] ^ hash) & 255L)] ^ hash >>> 8;
		hash = table[(int) (255L & ((alternate ? 1 : 0) ^ hash))] ^ hash >>> 8;
	}
	
	/**
	 * Builds a three-part model from archive entries idB, idA and idC, in that order. Missing
	 * parts are skipped and the rest packed together. If any entry is not loaded it returns null.
	 * Every rebuild is stored, with no save flag.
	 */
	final RenderBase buildCompositeModel(ArchiveCache archives, int idA, int idB, FileCache fileCache, int marker, RenderContext3 renderer, AnimationController animation, int idC, int extraFlags) {
		try {
			int buildFlags = animation == null ? extraFlags : animation.getFlags(-1) | extraFlags;
			// idA << 16 is shifted as an int, and idC's shift count of 801112736 masks to 32. With
			// idA 2, idB 3 and idC 1 the key is 131072 | 4294967296 | 3 = 4295098371.
			long key = idA << 16 | (long) idC << 801112736 | idB;
			RenderBase model;
			synchronized(TextureDefinition3.cache) {
			 if (marker != -448600784)
					fallbackHash = 20L;
				model = (RenderBase) TextureDefinition3.cache.take(key, true);
			}
			if (model == null || renderer.getIndex(model.getMode(), buildFlags) != 0) {
				if (model != null)
					buildFlags = renderer.readIndex(buildFlags, model.getMode());
				int flagsCopy = buildFlags;
				ModelData2[] parts = new ModelData2[3];
				int partCount = 0;
				// With the expected marker, marker + 448600691 is -93.
				if (!archives.loadEntry((byte) -93, idB).check(36) || !archives.loadEntry((byte) -102, idA).check(marker + 448600691) || !archives.loadEntry((byte) -78, idC).check(-115))
					return null;
				ModelData2 partA = archives.loadEntry((byte) -98, idB).getModelData((byte) 62);
				if (partA != null)
					parts[partCount++] = partA;
				ModelData2 partB = archives.loadEntry((byte) -71, idA).getModelData((byte) 62);
				if (partB != null)
					parts[partCount++] = partB;
				ModelData2 partC = archives.loadEntry((byte) -107, idC).getModelData((byte) 62);
				if (partC != null)
					parts[partCount++] = partC;
				model = renderer.buildModel(new ModelData2(parts, partCount), flagsCopy | 16384, ItemList.renderFlags, 64, 768);
				for (int f = 0; f < 10; f++) {
					for (int g = 0; VertexGroups.vertexIndices[f].length > g; g++) {
						if (Utf8Codec.colorTable[f][g].length > colors[f])
							model.setOffset(VertexGroups.vertexIndices[f][g], Utf8Codec.colorTable[f][g][colors[f]]);
					}
				}
				model.setSpeed(buildFlags);
				synchronized(TextureDefinition3.cache) {
				 TextureDefinition3.cache.store((byte) 111, model, key); }
			}
			// Without an animation the cached instance itself is returned rather than a copy.
			if (animation == null)
				return model;
			RenderBase result = model.derive((byte) 4, buildFlags, true);
			animation.renderAt((byte) -125, 0, result);
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
					(runtimeexception, ((((((((((("tha.G(" + (archives != null ? "{...}" : "null") + ',') + idA) + ',') + idB) + ',') + (fileCache != null ? "{...}" : "null")) + ',') + marker) + ',' + (renderer != null ? "{...}" : "null")) + ',' + (animation != null ? "{...}" : "null") + ',' + idC) + ',' + extraFlags) + ')');
		}
	}
	
	/**
	 * Builds the unanimated base model from styles with component recolours only. It ignores
	 * overlays, offsets and attachments, and uses hash unchanged as the key in
	 * TextureDefinition3.cache. It returns null while any part is unloaded.
	 */
	final RenderBase buildStyledModel(AnimationController animation, int salt, ItemDefLoader itemDefs, ObjectDefinitionLoader2 defLoader, RenderContext3 renderer, FileCache fileCache, RangeMapper rangeMapper, int flags, ArchiveCache archives) {
		try {
			if (~modelId != 0)
				return defLoader.getDefinition(modelId, (byte) 70).
						buildMinimapModel(renderer, null, animation, 
								91, rangeMapper, flags);
			int buildFlags = animation == null ? flags : flags | animation.getFlags(-1);
			RenderBase model;
			synchronized(TextureDefinition3.cache) {
			 model = (RenderBase) TextureDefinition3.cache.take(hash, true); }
			if (model == null || renderer.getIndex(model.getMode(), buildFlags) != 0) {
				if (model != null)
					buildFlags = renderer.readIndex(buildFlags, model.getMode());
				int buildCopy = buildFlags;
				int failed = 0;
				for (int f = 0; styles.length > f; f++) {
					int styleVal = styles[f];
					ComponentAnimation comp = null;
					if ((styleVal & 1073741824) != 0) {
						if (components != null && components[f] != null)
							comp = components[f];
						if (!itemDefs.loadItemDefinition(0, 1073741823 & styleVal).isLoadedFor((byte) 117, alternate, comp))
							failed = 1;
					} else if ((-2147483648 & styleVal) != 0 && !archives.loadEntry((byte) -107, styleVal & 1073741823).check(103))
						failed = 1;
				}
				if (failed != 0)
					return null;
				// Unlike buildModel, parts are packed without gaps, and count is the number
				// actually fetched.
				ModelData2[] parts = new ModelData2[styles.length];
				int count = 0;
				for (int f = 0; f < styles.length; f++) {
					int styleVal = styles[f];
					ComponentAnimation comp = null;
					if ((1073741824 & styleVal) == 0) {
						if ((styleVal & -2147483648) != 0) {
							ModelData2 part = archives.loadEntry((byte) -85, styleVal & 1073741823).getModelData((byte) 62);
							if (part != null)
								parts[count++] = part;
						}
					} else {
						if (components != null && components[f] != null)
							comp = components[f];
						ModelData2 part = itemDefs.loadItemDefinition(0, 1073741823 & styleVal).getModelFor(alternate, 13378, comp);
						if (part != null)
							parts[count++] = part;
					}
				}
				model = renderer.buildModel(new ModelData2(parts, count), buildCopy | 16384, ItemList.renderFlags, 64, 768);
				for (int f = 0; f < 10; f++) {
					for (int g = 0; VertexGroups.vertexIndices[f].length > g; g++) {
						if (Utf8Codec.colorTable[f][g].length > colors[f])
							model.setOffset(VertexGroups.vertexIndices[f][g], Utf8Codec.colorTable[f][g][colors[f]]);
					}
				}
				model.setSpeed(buildFlags);
				synchronized(TextureDefinition3.cache) {
				 TextureDefinition3.cache.store((byte) -98, model, hash); }
			}
			if (animation == null)
				return model;
			RenderBase result = model.derive((byte) 4, buildFlags, true);
			animation.renderAt((byte) -123, 0, result);
			return result;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
					(runtimeexception, (((((((((((((("tha.C(" + (animation != null ? "{...}" : "null")) + ',' + salt) + ',') + (itemDefs != null ? "{...}" : "null")) + ',') + (defLoader != null ? "{...}" : "null")) + ',') + (renderer != null ? "{...}" : "null")) + ',') + (fileCache != null ? "{...}" : "null") + ',') + (rangeMapper != null ? "{...}" : "null")) + ',') + flags) + ',') + (archives != null ? "{...}" : "null") + ')');
		}
	}
	
	/**
	 * An id of -1 empties the slot. Any other id is stored only if its item definition loads, and
	 * otherwise the call returns with nothing changed.
	 */
	final void setStyleFromId(int id, int flag, int slot, ItemDefLoader itemDefs) {
		try {
			if (~id == 0) {
				styles[slot] = 0;
				computeHash(false);
			} else {
				if (itemDefs.loadItemDefinition(0, id) == null)
					return;
				styles[slot] = BitOps.pack(1073741824, id);
				computeHash(false);
			}
			if (flag <= 0) {
				configure(null, null, -43, null, 6, -18, false);
				return;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
					(runtimeexception, (((((("tha.H(" + id) + ',') + flag) + ',') + slot) + ',' + (itemDefs != null ? "{...}" : "null")) + ')');
		}
	}
	
	/**
	 * Unlinks both movement entities of the tile's icon from the grid before dropping the
	 * references. A tile with no icon is left alone.
	 */
	static final void clearTileModels(int level, int x, int y) {
		MinimapIcon icon = TextureSet.tiles[level][x][y];
		if (icon != null) {
			TileGrid.unlinkEntity(icon.movement);
			TileGrid.unlinkEntity(icon.movement2);
			if (icon.movement != null)
				icon.movement = null;
			if (icon.movement2 != null)
				icon.movement2 = null;
		}
	}
	
	/**
	 * Replaces the whole description at once and rebuilds the hash. The arrays are kept by
	 * reference, so later changes to them by the caller are not reflected in hash until some
	 * setter runs.
	 */
	final void configure(int[] styles, int[] colors, int version, ComponentAnimation[] components, int variant, int modelId, boolean alternate) {
		try {
			this.alternate = alternate;
			this.styles = styles;
			this.components = components;
			this.colors = colors;
			if (this.variant != variant)
				this.variant = variant;
			this.modelId = modelId;
			computeHash(false);
			if (version != 8770)
				isFlagSet(-1, 54, -73);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap
					(runtimeexception, (((((((("tha.F(" + (styles != null ? "{...}" : "null")) + ',' + (colors != null ? "{...}" : "null")) + ',') + version) + ',' + (components != null ? "{...}" : "null")) + ',') + variant + ',') + modelId) + ',' + alternate + ')');
		}
	}
	
	/**
	 * Writes colour index to group index and rehashes. Index must be 0 to 9, matching the ten
	 * groups hashed and coloured.
	 */
	final void setColor(int value, int extra, int index) {
		colors[index] = value;
		System.out.println(value);
		computeHash(false);
	}
	
	public ModelBuilder2() {}
}
