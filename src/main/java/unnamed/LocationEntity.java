/*
 * A placed map object that holds its model and a one-shot extra drawable, both built from its
 * object definition. The constructor calls createRenderState once to store them. render and
 * drawModel each consume the pending drawable; after that they rebuild one per call only for
 * preloadable objects. getModelForRender reuses the stored model unless the context rejects it for
 * the requested flags. The static readLocalNpcUpdates decodes NPC movement bits into shared index
 * arrays, and showMessage posts a line to the chat log.
 */
package unnamed;

final class LocationEntity extends TerrainEntity implements Interface19 {
	private boolean useBuffer;
	/**
	 * Built in the constructor. Without it, getSize and getLevel return 0, getModelSpan returns
	 * 15, and createVisual and attach draw nothing.
	 */
	RenderBase model;
	private boolean hasExtraFlag;
	private byte variant;
	private boolean preloadable;
	/**
	 * Drawable from the constructor's createRenderState call. render or drawModel hands it out and
	 * clears it, so only the first of those calls draws it.
	 */
	private RasterBase pendingRenderable;
	private byte type;
	private boolean altLayout;
	private RenderResult cachedResult;
	/**
	 * Stored as a short; getDefinitionId masks it with 0xffff so ids above 32767 come back
	 * positive. For example, 40000 is stored as -25536 and returned as 40000.
	 */
	private short definitionId;
	static int lastAnimationStep;
	/** The line drawn under the loading bar (ClanPanel.setPendingMessage, FileCache.sendLoadingProgress). */
	static String pendingText = "";
	static String label = "";
	
	@Override
	final void render(byte check, RenderContext3 context) {
		try {
			if (check != 8) {
				createVisual(-61, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.D(" + check + ',' + (context != null ? "{...}" : "null") + ')'));
		}
	}
	
	@Override
	public final int getType(int check) {
		if (check != -1415) {
			readLocalNpcUpdates(-66);
		}
		return type;
	}
	
	final int getModelSpan(boolean check) {
		if (check) {
			return -46;
		}
		if (model == null) {
			return 15;
		}
		// For example, a model index of 120 gives a span of 30.
		return model.getIndex() / 4;
	}
	
	@Override
	final boolean isSolid(int check) {
		if (check != 1) {
			resetPendingText(79);
		}
		return hasExtraFlag;
	}
	
	static final boolean isLetterChar(char c, int check) {
		if (check != -22067) {
			return true;
		}
		// ~c >= -123 means c <= 122, which is 'z', so only the ASCII letters A to Z and a to z
		// pass.
		if ((c >= 'A' && c <= 'Z') || (c >= 'a' && ~c >= -123)) {
			return true;
		}
		return false;
	}
	
	@Override
	final void attach(int offsetX, RenderContext3 context, byte check, int offsetY, SceneEntity3 other, boolean flag, int offsetZ) {
		try {
			if ((check) <= 80) {
				pendingRenderable = null;
			}
			// Only SceneObject2 neighbours and other LocationEntity neighbours are merged, and
			// only when both models exist. Any other entity type is ignored.
			if (other instanceof SceneObject2) {
				SceneObject2 sceneobject2 = (SceneObject2) other;
				if (model != null && sceneobject2.renderBase != null) {
					model.drawFrom(sceneobject2.renderBase, offsetY, offsetX, offsetZ, flag);
				}
			} else if (other instanceof LocationEntity) {
				LocationEntity locationentity = (LocationEntity) other;
				if (model != null && locationentity.model != null) {
					model.drawFrom(locationentity.model, offsetY, offsetX, offsetZ, flag);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.R(" + offsetX + ',' + (context != null ? "{...}" : "null") + ',' + check + ',' + offsetY + ',' + (other != null ? "{...}" : "null") + ',' + flag + ',' + offsetZ + ')'));
		}
	}
	
	private final RenderBase getModelForRender(int check, RenderContext3 context, int flags) {
		try {
			// A fresh model is built without preload when none is stored, or when context.getIndex
			// gives a nonzero result for the stored model's mode and these flags. The fresh model
			// is returned but not stored.
			if (model == null || context.getIndex(model.getMode(), flags) != 0) {
				RouteFinder2 info = createRenderState(context, (byte) -27, flags, false);
				if (info == null) {
					return null;
				}
				return info.renderBase;
			}
			return model;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.K(" + check + ',' + (context != null ? "{...}" : "null") + ',' + flags + ')'));
		}
	}
	
	@Override
	public final void render(RenderContext3 context, int check) {
		try {
			RasterBase drawable;
			// With nothing pending, a preloadable object rebuilds a drawable on every call, with
			// flags 262144 and preload on. A non-preloadable object draws nothing more once its
			// pending drawable is used.
			if (pendingRenderable == null && preloadable) {
				RouteFinder2 info = createRenderState(context, (byte) -27, 262144, true);
				if (info != null) {
					drawable = info.routeSettings;
				} else {
					drawable = null;
				}
			} else {
				drawable = pendingRenderable;
				pendingRenderable = null;
			}
			if (drawable != null) {
				RenderBase2Sub3.drawLayers(drawable, level, lastTick, sizeX, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.P(" + (context != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}
	
	@Override
	public final int getDefinitionId(byte check) {
		if (check < 58) {
			isValidFlags((byte) -88, 0);
		}
		return 0xffff & definitionId;
	}
	
	static final boolean isValidFlags(byte check, int value) {
		if (check > -33) {
			return false;
		}
		// ~value equals -value-1, so these tests accept exactly 0, 1 and 2.
		if (value == 0 || ~value == -2 || ~value == -3) {
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the update of the NPCs already in view from the bit stream. NPCs beyond the
	 * received count are dropped; each remaining one stays, is flagged for an update block,
	 * takes one or two steps, or is dropped.
	 */
	static final void readLocalNpcUpdates(int check) {
		if (check >= -2) {
			pendingText = null;
		}
		ClientHolder.connection.inBuffer.beginBitAccess(-28865);
		int count = ClientHolder.connection.inBuffer.readBits(8);
		int i;
		int npcIndex;
		// NPCs past the new count are queued in IdleState.scratchArray for removal.
		if (SyncState.flagCount > count) {
			for (i = count; i < SyncState.flagCount; i++) {
				IdleState.scratchArray[UpdateCounters.idleCount++] = NpcIndexArray.npcIndices[i];
			}
		}
		
		// A count above the previous list length throws "gnpov1". This check runs after the
		// removals above have been queued.
		if (count > SyncState.flagCount) {
			throw new RuntimeException("gnpov1");
		}
		// The list is rebuilt in place. Kept indices are written at flagCount, which never passes
		// i, so no unread entry is overwritten.
		SyncState.flagCount = 0;
		
		for (i = 0; i < count; i++) {
			npcIndex = NpcIndexArray.npcIndices[i];
			NpcActor npc = ((NpcHolder) ObjectDefinition2.npcTable.get(npcIndex, 124)).npc;
			// Bits must be read in the sender's order. A 0 bit keeps the NPC; otherwise a 2-bit
			// type follows. Type 1 reads one 3-bit direction, then an update bit. Type 2 reads a
			// bit choosing two steps or one, then an update bit.
			if (ClientHolder.connection.inBuffer.readBits(1) == 0) {
				NpcIndexArray.npcIndices[SyncState.flagCount++] = npcIndex;
				// syncTick is stamped with SceneLoadRequest.spareCountC for every kept NPC; type 3
				// NPCs are not stamped.
				npc.syncTick = SceneLoadRequest.spareCountC;
			} else {
				int updateType = ClientHolder.connection.inBuffer.readBits(2);
				if (updateType == 0) {
					NpcIndexArray.npcIndices[SyncState.flagCount++] = npcIndex;
					npc.syncTick = SceneLoadRequest.spareCountC;
					SpriteWidget.updateNpcIndexes[NpcCounter.updateNpcCount++] = npcIndex;
				} else if (updateType == 1) {
					NpcIndexArray.npcIndices[SyncState.flagCount++] = npcIndex;
					npc.syncTick = SceneLoadRequest.spareCountC;
					int direction = ClientHolder.connection.inBuffer.readBits(3);
					npc.addWalkStep(direction, -89, 1);
					int flagged = ClientHolder.connection.inBuffer.readBits(1);
					if (flagged == 1) {
						SpriteWidget.updateNpcIndexes[NpcCounter.updateNpcCount++] = npcIndex;
					}
				} else if (updateType == 2) {
					NpcIndexArray.npcIndices[SyncState.flagCount++] = npcIndex;
					npc.syncTick = SceneLoadRequest.spareCountC;
					if (ClientHolder.connection.inBuffer.readBits(1) == 1) {
						int direction = ClientHolder.connection.inBuffer.readBits(3);
						// Both steps of the two-step branch pass 2 as the last argument, the
						// single step below passes 0, and the type 1 step passes 1.
						npc.addWalkStep(direction,  -101, 2);
						direction = ClientHolder.connection.inBuffer.readBits(3);
						npc.addWalkStep(direction,  -93, 2);
					} else {
						int direction = ClientHolder.connection.inBuffer.readBits(3);
						npc.addWalkStep(direction,  -80, 0);
					}
					
					int flagged = ClientHolder.connection.inBuffer.readBits(1);
					if (flagged == 1) {
						SpriteWidget.updateNpcIndexes[NpcCounter.updateNpcCount++] = npcIndex;
					}
				} else if (updateType == 3) {
					IdleState.scratchArray[UpdateCounters.idleCount++] = npcIndex;
				}
			}
		}
	}
	
	@Override
	public final void releaseModel(int check) {
		if (check != -29705) {
			useBuffer = false;
		}
		if (model != null) {
			model.flush();
		}
	}
	
	@Override
	final boolean isStatic(int check) {
		if (model != null) {
			return model.isReady();
		}
		if (check > -33) {
			model = null;
		}
		return false;
	}
	
	@Override
	final int getLevel(int check) {
		if (check != 0) {
			altLayout = true;
		}
		if (model != null) {
			return model.getMaxLevel();
		}
		return 0;
	}
	
	@Override
	final PlayerSettings createVisual(int check, RenderContext3 context) {
		try {
			if (model == null) {
				return null;
			}
			// Checks below 95 return null. Otherwise the frame buffer is placed at world x
			// (lastTick), depthOffset and world z (sizeX). The model then writes into the buffer's
			// first hit area, through setModelPosition with Loader.frameCounter when
			// PlayerList.modernRendering is set, or through attachModel when it is not.
			if ((check) < 95) {
				return null;
			}
			RenderTarget mat = context.getFrameBuffer();
			mat.fillRect(lastTick, depthOffset, sizeX);
			PlayerSettings buf = SizedEntry.acquireBuffer(1, 1, useBuffer);
			if (!PlayerList.modernRendering) {
				model.attachModel(mat, buf.hitAreas[0], 0);
			} else {
				model.setModelPosition(mat, buf.hitAreas[0], Loader.frameCounter, 0);
			}
			return buf;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.F(" + check + ',' + (context != null ? "{...}" : "null") + ')'));
		}
	}
	
	@Override
	final boolean tryPlace(int x, int check, RenderContext3 context, int y) {
		try {
			if (check != 0) {
				createModel(null, (byte) 61);
			}
			// Hit test at point (x, y) against a model fetched with flags 131072, after placing
			// the frame buffer the same way createVisual does.
			RenderBase model = getModelForRender(76, context, 131072);
			if (model == null) {
				return false;
			}
			RenderTarget transform = context.getFrameBuffer();
			transform.fillRect(lastTick, depthOffset, sizeX);
			if (!PlayerList.modernRendering) {
				return model.drawFace(x, y, transform, false, 0);
			}
			return model.testHit(x, y, transform, false, 0, Loader.frameCounter);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.J(" + x + ',' + check + ',' + (context != null ? "{...}" : "null") + ',' + y + ')'));
		}
	}
	
	@Override
	public final boolean needsRendering(int check) {
		if (check != 27356) {
			return false;
		}
		return preloadable;
	}
	
	private final RouteFinder2 createRenderState(RenderContext3 context, byte check, int flags, boolean preload) {
		try {
			ObjectDefinition animationutil = ResourceCache5Holder.resourceCache5.getObjectDefinition(definitionId & 0xffff, 0);
			Landscape heightMap;
			Landscape upperHeightMap;
			// The normal layout reads heightMaps[level], with the plane above as the upper map;
			// there is no upper map on plane 3 or higher. The alternate layout reads
			// altLandscapes[level], with heightMaps[0] as the upper map.
			if (!altLayout) {
				heightMap = RandomUtils.heightMaps[level];
				if (level >= 3) {
					upperHeightMap = null;
				} else {
					upperHeightMap = RandomUtils.heightMaps[level + 1];
				}
			} else {
				upperHeightMap = RandomUtils.heightMaps[0];
				heightMap = AltTileGrid.altLandscapes[level];
			}
			if (check != -27) {
				return null;
			}
			// Type 11 is passed as type 10 with the variant raised by 4, so type 11 variant 1
			// becomes type 10 variant 5. Other types and variants pass unchanged.
			return animationutil.getModelForRender(lastTick, preload, upperHeightMap, flags, depthOffset, (byte) -121, heightMap, context, (type == 11 ? 4 - -variant : variant), null, (type != 11 ? type : 10), sizeX);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.I(" + (context != null ? "{...}" : "null") + ',' + check + ',' + flags + ',' + preload + ')'));
		}
	}
	
	@Override
	public final int getOrientation(int check) {
		if (check != 25628) {
			return -98;
		}
		return variant;
	}
	
	@Override
	final boolean isInteractive(byte check) {
		// An entity without a model counts as interactive; with a model, only while that model is
		// not visible.
		if (model != null) {
			if (model.isVisible()) {
				return false;
			}
			return true;
		}
		if (check != 78) {
			pendingText = null;
		}
		return true;
	}
	
	@Override
	final RenderResult createModel(RenderContext3 context, byte check) {
		try {
			// Built once and reused on later calls with check -41. Any other check clears the
			// cache, so that call returns null.
			if (cachedResult == null) {
				cachedResult = ViewportClip.createModelView(sizeX, lastTick, (check + 154), getModelForRender(check - 40, context, 0), depthOffset);
			}
			if (check != -41) {
				cachedResult = null;
			}
			return cachedResult;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.Q(" + (context != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}
	
	@Override
	final void update(byte check) {
		// For check at most -59, also removes bit 0x10000 from the model's mode; the constructor
		// adds that bit when the extra flag is set.
		hasExtraFlag = false;
		if (check <= -59) {
			if (model != null) {
				model.setSpeed(model.getMode() & ~0x10000);
			}
		}
	}
	
	@Override
	final int getSize(byte check) {
		if (model == null) {
			return 0;
		}
		return model.getBase();
	}
	
	@Override
	public final void drawModel(RenderContext3 context, int check) {
		try {
			if (check != -821) {
				lastAnimationStep = 81;
			}
			RasterBase drawable;
			if (pendingRenderable == null && preloadable) {
				RouteFinder2 info = createRenderState(context, (byte) -27, 262144, true);
				if (info == null) {
					drawable = null;
				} else {
					drawable = info.routeSettings;
				}
			} else {
				drawable = pendingRenderable;
				pendingRenderable = null;
			}
			if (drawable != null) {
				ModelCache2.renderLayers(drawable, level, lastTick, sizeX, null);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.BA(" + (context != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}
	
	LocationEntity(RenderContext3 context, ObjectDefinition definition, int plane, int entityLevel, int x, int y, int z, boolean useAltLayout, int minTileX, int maxTileX, int minTileZ, int maxTileZ, int objectType, int objectVariant, boolean extraFlag) {
		super(plane, entityLevel, x, y, z, minTileX, maxTileX, minTileZ, maxTileZ, (definition.mapIcon == 1), TerrainLightMap.pickFlag(false, objectType, objectVariant));
		try {
			// createVisual passes useBuffer to SizedEntry.acquireBuffer. It is set only when the
			// definition's interactType is nonzero and the alternate layout is off.
			useBuffer = definition.interactType != 0 && !useAltLayout;
			hasExtraFlag = extraFlag;
			definitionId = (short) definition.id;
			type = (byte) objectType;
			variant = (byte) objectVariant;
			level = (byte) entityLevel;
			altLayout = useAltLayout;
			// Preloading needs loaded game assets, a dynamic model on the definition, the normal
			// layout and a nonzero idle state setting.
			preloadable = (context.loadedGameAssets() && definition.hasDynamicModel && !altLayout && ClientHolder.settings.idleState.getState((byte) -80) != 0);
			// Flag 2048 is always requested, and 0x10000 is added for the extra flag. In that case
			// the returned model is derived again with the same flags.
			int flags = 2048;
			if (hasExtraFlag) {
				flags |= 0x10000;
			}
			RouteFinder2 info = createRenderState(context, (byte) -27, flags, preloadable);
			if (info != null) {
				pendingRenderable = info.routeSettings;
				model = info.renderBase;
				if (hasExtraFlag) {
					model = model.derive((byte) 0, flags, false);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.<init>(" + (context != null ? "{...}" : "null") + ',' + (definition != null ? "{...}" : "null") + ',' + plane + ',' + entityLevel + ',' + x + ',' + y + ',' + z + ',' + useAltLayout + ',' + minTileX + ',' + maxTileX + ',' + minTileZ + ',' + maxTileZ + ',' + objectType + ',' + objectVariant + ',' + extraFlag + ')'));
		}
	}
	
	public static void resetPendingText(int check) {
		if (check != -2) {
			showMessage(null, (byte) -11);
		}
		pendingText = null;
	}
	
	static final void showMessage(String message, byte check) {
		try {
			// The message goes to ChatLog with type 0 and empty strings in the other text slots.
			ChatLog.addMessage(0, "", "", message, "", -1, 0);
			if (check < 58) {
				showMessage(null, (byte) -82);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("sp.CA(" + (message != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}
}
