/*
 * Decodes a record from an opcode stream and resolves its sprite id through the owning cache's
 * temp cache or fallback archive; decode must run first and cache must be set before
 * getCachedDefinition. The static initGraphics builds the renderer for a requested mode, drawing
 * an optional message while it loads and retrying with the stored toolkit when building fails,
 * then rebinds the shared render targets. toDayIndex turns milliseconds into a day count.
 */
package unnamed;

/** A cursor record (config group 33): its sprite (opcode 1) and its hot spot (opcode 2); ResourceCache4 loads them. */
final class ResourceLoader2 {
	private int definitionId;
	/** The hot spot's x and y in the cursor's sprite. */
	int variant;
	int sectionCount;
	static int[] lookupTable = new int[4096];
	ResourceCache4 cache;

	/**
	 * Any opcode other than 1 or 2 is skipped without consuming bytes, so the next byte is read as
	 * an opcode.
	 */
	private final void readOpcode(byte flag, ByteBuffer buffer, int opcode) {
		try {
			if(opcode != 1) {
				if(opcode == 2) {
					variant = buffer.readUnsignedByte(-76);
					sectionCount = buffer.readUnsignedByte(-90);
				}
			} else {
				// A two-byte unsigned id, 0 to 65535, which keys both the temp cache and the
				// archive load.
				definitionId = buffer.readUnsignedShort(-9274);
			}
		} catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ro.C(" + flag + ','+ (buffer != null ? "{...}" : "null") + ',' + opcode + ')');
		}
	}

	static final void initGraphics(int oldMode, String message, int newMode, boolean forceFlag) {
		try {
			SceneNode.resetFlags(true);
			// With an unchanged mode a single renderer is built and the message drawn on it;
			// otherwise a temporary renderer shows the message while the requested one is built.
			if(newMode == oldMode) {
				// The quality argument is twice the configured graphics quality.
				BaseDefinition.renderer  = SceneObject2.createRenderer(StateHolderImpl.archive, PanelRenderer.cachedState, 2 * ClientHolder.settings.graphicsQuality.getQuality((byte)-80), false, GameCanvas.canvas, 0);
				if(message != null) {
					BaseDefinition.renderer.setShading(0);
					FontData font = FontLoader.loadFont(0, (byte)127, RenderTarget.fontArchive, OpcodeTable.lastId);
					FontRenderer fontRenderer = BaseDefinition.renderer.createLayer(font, IndexedSprite.loadSprites(AnimationController.archive, OpcodeTable.lastId, 0), true);
					ClientUtil.prepareFrame(-30185);
					LoadingScreen.drawMessage(fontRenderer, 1, true, font, message, BaseDefinition.renderer);
				}
			} else {
				// The finally block below releases this temporary renderer whether or not the new
				// one builds.
				RenderContext3 messageRenderer = null;
				if(message != null) {
					messageRenderer = SceneObject2.createRenderer(StateHolderImpl.archive, PanelRenderer.cachedState, 0, false, GameCanvas.canvas, 0);
					messageRenderer.setShading(0);
					FontData font = FontLoader.loadFont(0, (byte)127, RenderTarget.fontArchive, OpcodeTable.lastId);
					FontRenderer fontRenderer = messageRenderer.createLayer(font, IndexedSprite.loadSprites(AnimationController.archive, OpcodeTable.lastId, 0), true);
					ClientUtil.prepareFrame(-30185);
					LoadingScreen.drawMessage(fontRenderer, 1, true, font, message, messageRenderer);
				}
				try {
					BaseDefinition.renderer = SceneObject2.createRenderer(StateHolderImpl.archive, PanelRenderer.cachedState, 2 * ClientHolder.settings.graphicsQuality.getQuality((byte)-80), false, GameCanvas.canvas, newMode);
					if(message != null) {
						BaseDefinition.renderer.setShading(0);
						FontData font = FontLoader.loadFont(0, (byte)127, RenderTarget.fontArchive, OpcodeTable.lastId);
						FontRenderer fontRenderer = BaseDefinition.renderer.createLayer(font, IndexedSprite.loadSprites(AnimationController.archive, OpcodeTable.lastId, 0), true);
						ClientUtil.prepareFrame(-30185);
						LoadingScreen.drawMessage(fontRenderer, 1, true, font, message, BaseDefinition.renderer);
					}
					// A ready renderer gets the larger getTexture argument when
					// ResourceCache4.memory.size exceeds 256, else the smaller; a failure reading
					// the size keeps quality 1.
					if(BaseDefinition.renderer.isReady()) {
						int quality = 1;
						try {
							quality = ResourceCache4.memory.size > 256 ? 1 : 0;
						}
						catch(Throwable throwable) {
						}
						StateHolder state;
						if(quality != 0) state = BaseDefinition.renderer.getTexture(146800640);
						else state = BaseDefinition.renderer.getTexture(104857600);
						BaseDefinition.renderer.setTexture(state);
					}
				}
				catch(Throwable failure) {
					// The requested renderer failed: retry with the default one.
					int toolkit = ClientHolder.settings.nameInputB.getMode((byte)-80);
					// The toolkit is read before the setting is reset to 0, so the retry passes
					// the previously stored value as newMode with oldMode 0; a stored 0 takes the
					// same-mode branch, which has no fallback.
					if(toolkit == 2) TileOverlay.rendererFailed = true;
					ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, 0, 7);
					initGraphics(0, message, toolkit, forceFlag);
					// Skips the shared setup below, which the recursive call has already run; the
					// finally block still releases the message renderer.
					return;
				}
				finally {
					if(messageRenderer != null) {
						try {
							messageRenderer.releaseSlot((byte)-98);
						}
						catch(Throwable throwable) {
						}
					}
				}
			}
			// Shared setup for both branches: records the chosen mode in settings, binds the
			// renderer's target to four statics and resets scene state.
			ClientHolder.settings.nameInputB.setEnabled(true, !forceFlag);
			ClientHolder.settings.applyState(ClientHolder.settings.nameInputB, newMode, 7);
			CanvasLayout.releaseGraphics(4);
			BaseDefinition.renderer.setFlag(10000);
			BaseDefinition.renderer.setMask(32);
			RenderBuffer.transform = BaseDefinition.renderer.getTarget();
			ProgramShaderState.secondaryTarget = BaseDefinition.renderer.getTarget();
			GraphicsQuality.target = BaseDefinition.renderer.getTarget();
			TransformHolder.modelTransform = BaseDefinition.renderer.getTarget();
			RenderDistance.update(false);
			BaseDefinition.renderer.setDepthTest(ClientHolder.settings.toggleA.getValue((byte)-80) == 1);
			if(BaseDefinition.renderer.isActive()) TileGrid.setFullscreen(ClientHolder.settings.toggleSetting.getValue((byte)-80) == 1, 1);
			// Both dimensions are shifted right by 3, so 104 becomes 13.
			ArchiveCache.initScene(AsyncArchiveLoader.baseMode >> 3, MapHeight.height >> 3, BaseDefinition.renderer, -54);
			Bounds2.reset(-14933);
			ShadowRenderer.shadows = null;
			BaseTexture.dirty = true;
			GlTexture2D.cachedFlag = false;
			ShaderParams.refresh(2);
		} catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ro.F(" + oldMode + ',' + (message != null ? "{...}" : "null") + ',' + newMode + ',' + forceFlag + ')');
		}
	}

	public ResourceLoader2() {
	}

	public static void releaseLookupTable(int mode) {
		if(mode == 0) lookupTable = null;
	}

	final static int toDayIndex(byte flag, long millis) {
		if(flag < 18) lookupTable = null;
		// Whole days from millis / 86,400,000, minus 11745: 1,015,200,000,000 ms is 11750 days,
		// giving 5.
		return -11745 + (int) (millis / 86400000L);
	}

	final void decode(int mode, ByteBuffer buffer) {
		try {
			if(mode != 0) variant = 3;
			for(;;) {
				int opcode = buffer.readUnsignedByte(-22);
				// Opcode 0 ends the record; every other opcode goes to readOpcode, which reads its
				// fields from the same buffer position.
				if(opcode == 0) break;
				readOpcode((byte)-115, buffer, opcode);
			}
		} catch(RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ro.B(" + mode + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	final synchronized IndexedSprite getCachedDefinition(byte mode) {
		if(mode < 4) variant = -35;
		// The sprite is stored back only when the load succeeds, so a missing sprite is retried on
		// each call.
		IndexedSprite cached = (IndexedSprite)cache.tempCache.take(definitionId, true);
		if(cached != null) return cached;
		IndexedSprite loaded = IndexedSprite.loadSpriteWithId(cache.fallbackArchive, definitionId, 0);
		if(loaded != null) cache.tempCache.store((byte)-125, loaded, definitionId);
		return loaded;
	}
}
