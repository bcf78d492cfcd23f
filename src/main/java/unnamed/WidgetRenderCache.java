/*
 * Draws a tree of interface components into nested clip rectangles and keeps a small cache of
 * FloorData objects decoded from an archive. drawInterfaceComponents walks a widget array, picks
 * the widgets whose parent hash matches, and narrows the clip to each widget's box. It then either
 * runs a special content mode chosen by widthMode or draws by type: containers recurse, and the
 * other types draw rectangles, text, sprites, models or lines. Nearly all state it reads and
 * writes lives in static fields of other classes, and after a draw changes the clip it resets the
 * renderer to the current level's rectangle. The instance side serves FloorData from largeCache,
 * filling misses from the archive, with every cache access guarded by a lock on that cache.
 */
package unnamed;

final class WidgetRenderCache {
	/**
	 * Source of the raw bytes behind loadObject. Reads lock on this object, and the constructor
	 * calls init on it once.
	 */
	private Archive
		archive;
	static boolean
		altFormat;
	/**
	 * Starts as a 32-entry array. clearScratchBuffer sets it to null, and so does isInRange when
	 * its check argument is not 15.
	 */
	static int[]
		scratchBuffer = new int[32];
	static int
		lastIndex = -1;
	Archive
		secondaryArchive;
	/**
	 * Built with 20 as its size. clearCaches, removeCached and resetCaches clear or expire it, but
	 * loadObject never reads from it.
	 */
	ObjectCache2
		smallCache = new ObjectCache2(20);
	/**
	 * Holds FloorData keyed by index alone, so two groups that share an index share one entry.
	 * Each access locks this object.
	 */
	private ObjectCache2
		largeCache = new ObjectCache2(64);
	static boolean
		flagB;
	/** Shared instance, dropped with the other caches when the scene is reset. */
	static WidgetRenderCache
		widgetCache;

	/**
	 * Both tests are joined with the non-short-circuit &, so hasFlag0x800 runs even when
	 * checkFlags is false. The result is true only when both hold. checkFlags gets the coordinates
	 * as (y, x) and hasFlag0x800 as (x, y).
	 */
	static final boolean isInRange(int x, int check, int y) {
		if (check != 15)
			scratchBuffer = null;
		return TerrainRenderer.checkFlags(-31188, y, x) & (SequenceTable.hasFlag0x800(15494, x, y));
	}

	/**
	 * Draws every widget from startIndex onward whose parentHash equals parentId, and recurses
	 * into containers. The clip is the rectangle clipLeft..clipRight by clipTop..clipBottom, and
	 * offsetX/offsetY are the parent's origin. fillColors chooses NodeCursor.fillTileColors or
	 * SpriteCache.updateBounds for the debug outlines. Any RuntimeException is rewrapped with a
	 * summary of the arguments.
	 */
	static final void drawInterfaceComponents(int clipBottom, boolean fillColors, int clipTop, int rectIndex, int clipRight, int startIndex, int parentId, int clipLeft, InterfaceComponent[] widgets, int offsetX, int offsetY) {
		try {
			// Applies this level's clip before any child is drawn. Branches below that change the
			// clip reset it to this same rectangle afterwards.
			BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
			for (int widgetIndex = startIndex; widgetIndex < widgets.length; widgetIndex++) {
				InterfaceComponent widget = widgets[widgetIndex];
				if (widget != null) {
					// ~parentId == 1412584498 holds only for parentId -1412584499. Only a pass
					// with that parentId can reach the dragged widget without a parent match.
					if (widget.parentHash == parentId || ~parentId == 1412584498 && ClientState3.draggedWidget == widget) {
						// Subtracting a negation adds, so minX = contentType + offsetX and maxX =
						// minX + layoutMode + 1. For example, contentType 10, offsetX 5 and
						// layoutMode 20 give minX 15 and maxX 36. These undragged bounds feed only
						// the debug outline calls.
						int minX = widget.contentType - -offsetX;
						int minY = widget.groupSize - -offsetY;
						int maxX = minX - (-widget.layoutMode - 1);
						int maxY = 1 + (minY - -widget.modelYawOffset);
						int scriptIndex;
						// rectIndex -1 marks the top level. There each widget takes the next slot
						// of RectArray.rectangles, and ResourceCache4.lastValue is advanced after use.
						// Nested calls pass the parent's slot down, so a container and all its
						// descendants share one scriptIndex into drawnFlags, hitFlags and
						// renderedFlags.
						if (rectIndex != -1)
							scriptIndex = rectIndex;
						else {
							RectArray.rectangles[ResourceCache4.lastValue].setBounds(offsetX + widget.contentType, widget.groupSize + offsetY, widget.layoutMode, widget.modelYawOffset);
							scriptIndex = ResourceCache4.lastValue++;
						}
						// Records the shared slot and the current blinkTimer tick on the widget.
						// This happens before the hidden check, so a hidden widget still uses up a
						// rectangle slot at the top level.
						widget.scriptId = scriptIndex;
						widget.lastKnownValue = ResourceCache8.blinkTimer;
						if (!client.isHidden(widget)) {
							if (widget.widthMode != 0)
								NpcCounter.updatePlayerHead(-1, widget);
							int targetX = widget.contentType + offsetX;
							int targetY = widget.groupSize + offsetY;
							int cursorOffsetX = 0;
							int cursorOffsetY = 0;
							// The debug offsets only shift the cursor position used when placing a
							// dragged widget.
							if (PendingTask.debugOverlay) {
								cursorOffsetX = ResourceCache6.computeFlag(13771);
								cursorOffsetY = CubeMapTexture.getTextureLimit((byte) 75);
							}
							// alpha counts transparency: colours below are built with an alpha
							// byte of 255 - alpha. With showHidden, a container or a widget with
							// nonzero interface flags is capped at 127, so 200 becomes 127 and is
							// drawn with alpha byte 128.
							int alpha = widget.fontStyle;
							if (Transform3D.showHidden && (client.getInterfaceFlags(widget).flags != 0 || widget.type == 0) && alpha > 127)
								alpha = 127;
							// When the dragged widget has one of these drag behaviours, outside
							// the pass with parentId -1412584499 only its offsets and array are
							// saved into statics and it is skipped. The later pass draws it,
							// because the match test admits it there.
							if (widget == ClientState3.draggedWidget) {
								if (parentId != -1412584499 && (widget.dragBehavior == SceneryLoader.slotCount || widget.dragBehavior == AnimatedLoc.resetCounter)) {
									SceneObjectBase.spareCounter = offsetY;
									PlayerUpdateReader.interfaces = widgets;
									ClanSettings.sortIndex = offsetX;
									continue;
								}
								// The dragged position is clamped so the widget stays inside
								// SampleWriter.scrollWidget. For example, with cachedIndex 100, a
								// drop target 200 wide and a widget 50 wide, dragX is kept within
								// 100..250. The lower bound is applied first, so a widget wider
								// than the target ends up at the upper clamp.
								if (AdFlag.dragEnabled && OggDemuxer.loaded) {
									int dragX = cursorOffsetX + ConnectionException.mouse.getX(16);
									int dragY = ConnectionException.mouse.getY((byte) 87) + cursorOffsetY;
									dragX -= SceneObject2.pendingCount;
									dragY -= Counter.offsetY;
									if (dragX < SceneObjectBase.cachedIndex)
										dragX = SceneObjectBase.cachedIndex;
									if (SceneObjectBase.cachedIndex - -SampleWriter.scrollWidget.layoutMode < widget.layoutMode + dragX)
										dragX = -widget.layoutMode + SceneObjectBase.cachedIndex + SampleWriter.scrollWidget.layoutMode;
									if (GameCanvas.currentIndex > dragY)
										dragY = GameCanvas.currentIndex;
									if (GameCanvas.currentIndex + SampleWriter.scrollWidget.modelYawOffset < widget.modelYawOffset + dragY)
										dragY = GameCanvas.currentIndex + SampleWriter.scrollWidget.modelYawOffset - widget.modelYawOffset;
									targetX = dragX;
									targetY = dragY;
								}
								// For this drag behaviour the widget is forced to alpha 128, an
								// alpha byte of 127.
								if (widget.dragBehavior == AnimatedLoc.resetCounter)
									alpha = 128;
							}
							int childTop;
							int childBottom;
							int childLeft;
							int childRight;
							// Type 2 passes the parent's clip through unchanged. Other types
							// intersect it with their own box. For example, clip 0..100 and a
							// widget at x 90 that is 20 wide give childLeft 90 and childRight 100.
							if (widget.type == 2) {
								childTop = clipTop;
								childBottom = clipBottom;
								childLeft = clipLeft;
								childRight = clipRight;
							} else {
								int endX = targetX + widget.layoutMode;
								int endY = widget.modelYawOffset + targetY;
								childLeft = targetX > clipLeft ? targetX : clipLeft;
								// A line widget's box is widened by one pixel on each axis, so an
								// end point on the far edge stays inside the clip.
								if (widget.type == 9) {
									endX++;
									endY++;
								}
								childTop = targetY > clipTop ? targetY : clipTop;
								childRight = clipRight <= endX ? clipRight : endX;
								childBottom = clipBottom <= endY ? clipBottom : endY;
							}
							// ~childTop > ~childBottom is the same as childTop < childBottom. An
							// empty intersection skips the widget along with all its descendants.
							if (childLeft < childRight && ~childTop > ~childBottom) {
								// Each content mode matched below ends with continue, so at most
								// one runs and the type-based drawing is skipped. A nonzero
								// widthMode that matches none of them falls through to the type
								// drawing.
								if (widget.widthMode != 0) {
									// The world view: the background is always drawn, the world
									// only when the debug overlay is off, and the slot is then
									// flagged in overlapFlags.
									if (TheoraVideoDecoder.defaultLevel == widget.widthMode || widget.widthMode == PanelModes.panelModeId) {
										TimerHelper.drawBackground(targetY, widget, targetX, startIndex ^ 0x2677);
										if (!PendingTask.debugOverlay) {
											StringList.renderWorld(targetX, startIndex ^ 0xffffdd5d, widget.widthMode == PanelModes.panelModeId, targetY, widget.modelYawOffset, widget.layoutMode);
											BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
										}
										OverlayRegions.overlapFlags[scriptIndex] = true;
										continue;
									}
									// ~launchMode == -1 means launchMode 0. The widget is skipped
									// whether or not its sprite is ready, but the slot is flagged
									// only when a sprite exists.
									if (PaintContentType.id == widget.widthMode && ~AppletLauncher.launchMode == -1) {
										if (widget.getSprite(BaseDefinition.renderer, -1) != null) {
											TextureBuilder.sync((byte) 120);
											ComponentPainter.paintComponent(widget, targetX, false, BaseDefinition.renderer, targetY);
											PacketBuffers.flags[scriptIndex] = true;
											BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
											if (PendingTask.debugOverlay) {
												if (fillColors)
													NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
												else
													SpriteCache.updateBounds(maxY, minY, minX, -3, maxX);
											}
										}
										continue;
									}
									if (widget.widthMode == GradientContentType.id) {
										drawFadeBar(targetY, BaseDefinition.renderer, (byte) 58, targetX, widget);
										continue;
									}
									if (SleepingInputStream.initialCapacity == widget.widthMode) {
										SceneObjectRenderer.drawColorMap(widget, 1890204423, BaseDefinition.renderer, targetY, targetX, widget.fontColor % 64);
										continue;
									}
									if (widget.widthMode == OverlayContentType.id) {
										if (widget.getSprite(BaseDefinition.renderer, -1) != null) {
											EnvironmentSettings.drawOverlaySprite(targetY, widget, (byte) 87, targetX);
											PacketBuffers.flags[scriptIndex] = true;
											BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
											if (PendingTask.debugOverlay) {
												if (fillColors)
													NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
												else
													SpriteCache.updateBounds(maxY, minY, minX, -3, maxX);
											}
										}
										continue;
									}
									if (widget.widthMode == StripContentType.id) {
										StripRenderer.drawStrip(widget.layoutMode, PanelRenderer.cachedState, (byte) -125, targetY, targetX, BaseDefinition.renderer, widget.modelYawOffset);
										OverlayRegions.overlapFlags[scriptIndex] = true;
										BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
										continue;
									}
									if (widget.widthMode == ToggleSetting.settingId) {
										EntityEffect.drawMinimap(widget.modelYawOffset, BaseDefinition.renderer, widget.layoutMode, targetY, targetX, startIndex ^ 0x6feb);
										OverlayRegions.overlapFlags[scriptIndex] = true;
										BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
										continue;
									}
									if (widget.widthMode == FloorData.modeId) {
										// debug statistics overlay
										if (!FpsOverlay.enabled && !SceneStatsOverlay.enabled)
											continue;
										// Text is anchored at the component's right edge. Each
										// line moves 15 pixels down with the large font and 12
										// with the small one.
										int textX = targetX + widget.layoutMode;
										int textY = targetY + 15;
										if (PendingTask.debugOverlay) {
											if (!fillColors)
												SpriteCache.updateBounds(maxY, minY, minX, -3, maxX);
											else
												NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
										}
										if (FpsOverlay.enabled) {
											// The colours are ARGB: -256 is opaque yellow and
											// -65536 is opaque red.
											int fpsColor = -256;
											if (FrameRate.fps < 20)
												fpsColor = -65536;
											LargeDebugFont.font.drawString("Fps:" + FrameRate.fps, textY, textX, -1, 99, fpsColor);
											textY += 15;
											Runtime runtime = Runtime.getRuntime();
											int memoryKb = (int) ((runtime.totalMemory() + -runtime.freeMemory()) / 1024L);
											int memoryColor = -256;
											// ~memoryKb < -98305 means memoryKb > 98304 (96 MB).
											// Above that the line turns red. With forceGc, ten
											// System.gc passes run and memory is measured again,
											// and the chat warning appears only if it is still
											// above 65536 KB.
											if (~memoryKb < -98305) {
												if (MemoryDebug.forceGc) {
													ProgressMonitor.resetClientState((byte) 112);
													for (int pass = 0; pass < 10; pass++)
														System.gc();
													memoryKb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
													if (memoryKb > 65536)
														ChatLog.addMessage("WARNING: Memory usage over 64MB! Please inform whoever is responsible for the content/area you are using/in.", 4, startIndex);
												}
												memoryColor = -65536;
											}
											LargeDebugFont.font.drawString("Mem:" + memoryKb + "k", textY, textX, -1, 118, memoryColor);
											textY += 15;
											LargeDebugFont.font.drawString("Game: In:" + NetworkStats.gameConnection.lastBytesPerSec + "B/s Out:" + NetworkStats.gameConnection.lastTickBytes + "B/s", textY, textX, -1, startIndex ^ 0x7d, -256);
											textY += 15;
											LargeDebugFont.font.drawString("Lobby: In:" + NetworkStats.lobbyConnection.lastBytesPerSec + "B/s Out:" + NetworkStats.lobbyConnection.lastTickBytes + "B/s", textY, textX, -1, 107, -256);
											textY += 15;
											int offheapKb = BaseDefinition.renderer.getOffheapSize() / 1024;
											LargeDebugFont.font.drawString("Offheap:" + offheapKb + "k", textY, textX, -1, 108, offheapKb <= 65536 ? -256 : -65536);
											textY += 15;
											int totalFiles = 0;
											int readyFiles = 0;
											int cachedFiles = 0;
											// Sums the counts over loader slots 0..36, skipping
											// empty slots.
											for (int archiveId = 0; archiveId < 37; archiveId++) {
												if (InterfaceState.archiveLoaders[archiveId] != null) {
													totalFiles += InterfaceState.archiveLoaders[archiveId].getArchiveCount(102);
													readyFiles += InterfaceState.archiveLoaders[archiveId].getLoadedFileCount(103);
													cachedFiles += InterfaceState.archiveLoaders[archiveId].getPendingFileIndex(10530);
												}
											}
											// cachedPercent is a whole percent, while readyPercent
											// is in hundredths of a percent and goes to
											// formatWithSeparators with 2. For example, 450 ready
											// of 600 gives 7500, and 300 cached of 600 gives 50.
											int cachedPercent = cachedFiles * 100 / totalFiles;
											int readyPercent = 10000 * readyFiles / totalFiles;
											String cacheText = "Cache:" + SoundSynthesizer.formatWithSeparators(0, true, 164, readyPercent, 2) + "% (" + cachedPercent + "%)";
											SmallDebugFont.font.drawString(cacheText, textY, textX, -1, startIndex + 100, -256);
											textY += 12;
										}
										// The particle line is printed only when a limit is set,
										// but textY moves on in either case.
										if (ParticleLimit.particleCount > 0)
											SmallDebugFont.font.drawString("Particles: " + Sequencer.particleCount + " / " + ParticleLimit.particleCount, textY, textX, -1, 111, -256);
										textY += 12;
										if (SceneStatsOverlay.enabled) {
											SmallDebugFont.font.drawString("Polys: " + BaseDefinition.renderer.getPolygonCount() + " Models: " + BaseDefinition.renderer.getModelCount(), textY, textX, -1, 100, -256);
											textY += 12;
											SmallDebugFont.font.drawString("Ls: " + LsCounter.count + " La: " + LaCounter.count + " NPC: " + SyncState.flagCount + " Pl: " + PayloadBase.actorCount, textY, textX, -1, startIndex ^ 0x65, -256);
											textY += 12;
											SceneDebugOverlay.draw(startIndex - 56);
										}
										OverlayRegions.overlapFlags[scriptIndex] = true;
										continue;
									}
								}
								// A container draws its matching children from the same array,
								// then its own children array. Both use its clipped rectangle and
								// scroll position (origin minus modelZoom and scrollOffset), start
								// at index 0, and pass scriptIndex so that all descendants share
								// this slot.
								if (widget.type == 0) {
									if (FocusModes.focusModeId == widget.widthMode && BaseDefinition.renderer.isBusy())
										BaseDefinition.renderer.setRegion(targetX, targetY, widget.layoutMode, widget.modelYawOffset);
									drawInterfaceComponents(childBottom, fillColors, childTop, scriptIndex, childRight, 0, widget.interfaceHash, childLeft, widgets, targetX + -widget.modelZoom, targetY + -widget.scrollOffset);
									if (widget.children != null)
										drawInterfaceComponents(childBottom, fillColors, childTop, scriptIndex, childRight, 0, widget.interfaceHash, childLeft, widget.children, targetX + -widget.modelZoom, targetY + -widget.scrollOffset);
									// A cached IntValueDecoder under this container's hash adds a
									// polygon pass over the same clip.
									IntValueDecoder value = (IntValueDecoder) ProjectileSpawner.bufferCache.get(widget.interfaceHash, -75);
									if (value != null)
										PolygonRenderer.drawPolygon(childBottom, value.sourceInterface, 0, scriptIndex, childTop, targetX, childLeft, childRight, targetY);
									if (widget.widthMode == FocusModes.focusModeId) {
										if (BaseDefinition.renderer.isBusy())
											BaseDefinition.renderer.flushQueue();
										// The fill colour moves from one set of statics to another
										// between PendingIndex.startTime and TextNode.endTime,
										// with f going from 0 to 1. At f 0.5, a red start of 0 and
										// end of 200 give 100. From endTime on, the end values
										// (alphaFrom, flagState, lastState, pendingFlagsB) are
										// used as they stand.
										if (AppletLauncher.launchMode == 3) {
											int fadeAlpha = StringValueTypes.alphaFrom;
											int fadeRed = HuffmanCodec.flagState;
											int fadeGreen = BoundingBox.lastState;
											int fadeBlue = NativeHandle2.pendingFlagsB;
											if (ResourceCache8.blinkTimer < TextNode.endTime) {
												float f = (float) (ResourceCache8.blinkTimer - PendingIndex.startTime) / (TextNode.endTime - PendingIndex.startTime);
												fadeAlpha = (int) (f * StringValueTypes.alphaFrom + (1.0F - f) * ActionState.unusedCounter);
												fadeBlue = (int) (NativeHandle2.pendingFlagsA * (1.0F - f) + f * NativeHandle2.pendingFlagsB);
												fadeRed = (int) (f * HuffmanCodec.flagState + (1.0F - f) * AnimationController.sharedCounter);
												fadeGreen = (int) (f * BoundingBox.lastState + (1.0F - f) * MapDataLoader.startGreen);
											}
											// Packs the colour as 0xAARRGGBB and queues a fill
											// over the child clip, but only when the alpha is
											// above zero.
											if (fadeAlpha > 0)
												BaseDefinition.renderer.queueAlpha(fadeRed << 16 | fadeAlpha << 24 | fadeGreen << 8 | fadeBlue, childBottom - childTop, childLeft, childTop, true, childRight - childLeft);
										}
									}
									BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
								}
								// ~stateMode < -2 means stateMode > 1. Leaf drawing happens only
								// when the slot's savedFlags entry is set or stateMode is above 1.
								if (WorldReset.savedFlags[scriptIndex] || ~ActionState.stateMode < -2) {
									if (widget.type == 3) {
										// With alpha 0 the raw fontColor is passed with mode 0.
										// Otherwise the RGB bits are kept and the alpha byte is
										// 255 - alpha: the + binds before the << and | binds last,
										// so alpha 64 gives 191 << 24.
										if (alpha == 0) {
											if (!widget.transparent)
												BaseDefinition.renderer.setBounds(targetX, targetY, widget.layoutMode, widget.modelYawOffset, widget.fontColor, 0);
											else
												BaseDefinition.renderer.setViewport(targetX, targetY, widget.layoutMode, widget.modelYawOffset, widget.fontColor, 0);
										} else if (widget.transparent)
											BaseDefinition.renderer.setViewport(targetX, targetY, widget.layoutMode, widget.modelYawOffset, (0xffffff & widget.fontColor | -(alpha & 0xff) + 255 << 24), 1);
										else
											BaseDefinition.renderer.setBounds(targetX, targetY, widget.layoutMode, widget.modelYawOffset, 0xffffff & widget.fontColor | -(0xff & alpha) + 255 << 24, 1);
										if (PendingTask.debugOverlay) {
											if (!fillColors)
												SpriteCache.updateBounds(maxY, minY, minX, startIndex ^ 0xfffffffd, maxX);
											else
												NodeCursor.fillTileColors(minY, maxX, startIndex, minX, maxY);
										}
									} else if (widget.type == 4) {
										// If the font is not loaded the text is skipped, and the
										// widget is reported as missing only while
										// GlobalFlags.loadPending is set.
										FontRenderer f = widget.loadFont(BaseDefinition.renderer, (byte) -45);
										if (f == null) {
											if (GlobalFlags.loadPending)
												LinkedQueue.reportMissing(true, widget);
										} else {
											int fontColor = widget.fontColor;
											String text = widget.text;
											// ~modelAnimationId != 0 means an item id is set. The
											// text becomes the item name, with a count suffix when
											// the item is stackable or the count is not 1, unless
											// the count is -1. A count of 5 gives "<coloured name>
											// x5".
											if (~widget.modelAnimationId != 0) {
												ComponentDefinition item = ItemTable.definitions.loadItemDefinition(0, widget.modelAnimationId);
												text = item.name;
												if (text == null)
													text = "null";
												if ((item.stackable == 1 || widget.dragThreshold != 1) && ~widget.dragThreshold != 0)
													text = "<col=ff9040>" + text + "</col> x" + VarStore.formatNumber(widget.dragThreshold, -128);
											}
											// The later overrides win: a linked name replaces the
											// item text, and the pending-interface string replaces
											// both.
											if (widget.linkedVarIndex != -1) {
												text = CameraController.nameCache[widget.linkedVarIndex];
												if (text == null)
													text = "";
											}
											if (widget == LongValueTypes.pendingInterface) {
												text = ItemStore.stringTable.lookupText(LanguageState.language, -81);
												fontColor = widget.fontColor;
											}
											// With clipping on, the text is confined to the
											// component box, and the parent clip is restored after
											// drawing.
											if (RenderFlags.clipping)
												BaseDefinition.renderer.fillRect(targetX, targetY, widget.layoutMode + targetX, widget.modelYawOffset + targetY);
											f.drawText(null, targetX, widget.hasShadow ? (-(alpha & 0xff) + 255 << 24) : -1, targetY, text, 0, 0, TextAlignment.sprites, (byte) 111, widget.alignMent, widget.textShadow, null, widget.alignVertical, fontColor | (255 + -(alpha & 0xff)) << 24, widget.modelYawOffset, widget.lineHeight, widget.layoutMode);
											if (RenderFlags.clipping)
												BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
											// Outlines are drawn only for non-blank text. Without
											// clipping they follow the measured text extent, with
											// clipping the component bounds.
											if (text.trim().length() > 0) {
												if (!RenderFlags.clipping) {
													FontData metrics = LoadState.loadFontData((byte) -99, widget.fontId, BaseDefinition.renderer);
													int metricsWidth = metrics.measureWidth(text, widget.layoutMode, TextAlignment.sprites, 0);
													int metricsHeight = metrics.measureHeight(TextAlignment.sprites, (byte) 115, widget.layoutMode, widget.textShadow, text);
													if (PendingTask.debugOverlay) {
														if (fillColors)
															NodeCursor.fillTileColors(targetY, targetX + metricsWidth, 0, targetX, targetY + metricsHeight);
														else
															SpriteCache.updateBounds(targetY + metricsHeight, targetY, targetX, startIndex ^ 0xfffffffd, targetX + metricsWidth);
													}
												} else if (PendingTask.debugOverlay) {
													if (!fillColors)
														SpriteCache.updateBounds(maxY, minY, minX, -3, maxX);
													else
														NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
												}
											}
										}
									} else if (widget.type == 5) {
										// A negative spriteModelIndex selects a 2D sprite.
										// Otherwise the sprite model is drawn through the MapTile
										// and widget model caches.
										if (widget.spriteModelIndex < 0) {
											GraphicsBase sprite = null;
											// With no item id, the sprite comes from
											// linkedVarIndex or from the widget itself. With an
											// item id, the item icon is drawn with count
											// dragThreshold, and shadowColor is forced opaque by
											// OR-ing in -16777216.
											if (~widget.modelAnimationId == 0) {
												if (widget.linkedVarIndex != -1)
													sprite = Renderer3D.loadSprite(widget.linkedVarIndex, BaseDefinition.renderer, (byte) 91);
												else
													sprite = widget.getSpriteImage((byte) -104, BaseDefinition.renderer);
											} else {
												ModelBuilder2 appearance = null;
												if (widget.usePlayerAppearance)
													appearance = InterfaceState.localPlayer.someAppearance;
												sprite = ItemTable.definitions.getIcon(widget.dragThreshold, widget.modelAnimationId, widget.dragDeadZone, startIndex ^ 0xffffff9a, appearance, -16777216 | widget.shadowColor, widget.borderThickness, BaseDefinition.renderer);
											}
											if (sprite == null) {
												if (GlobalFlags.loadPending)
													LinkedQueue.reportMissing(true, widget);
											} else {
												int spriteWidth = sprite.getWidth();
												int spriteHeight = sprite.getHeight();
												// The tint is fontColor's RGB, or 16777215 when
												// fontColor is 0, with alpha byte 255 - alpha.
												int spriteColor = (widget.fontColor != 0 ? 0xffffff & widget.fontColor : 16777215) | (-(0xff & alpha) + 255 << 24);
												if (widget.tiled) {
													BaseDefinition.renderer.fillRect(targetX, targetY, targetX + widget.layoutMode, targetY - -widget.modelYawOffset);
													if (widget.spriteRotation == 0) {
														if (widget.fontColor != 0 || ~alpha != -1)
															sprite.drawPolygonSimple(targetX, targetY, widget.layoutMode, widget.modelYawOffset, 0, spriteColor, 1);
														else
															sprite.drawSimpleRect(targetX, targetY, widget.layoutMode, widget.modelYawOffset);
													} else {
														// tile the sprite across the component
														int horCount = (widget.layoutMode - (-spriteWidth + 1)) / spriteWidth;
														int verCount = (widget.modelYawOffset + (-1 + spriteHeight)) / spriteHeight;
														for (int arrX = 0; arrX < horCount; arrX++) {
															for (int arrY = 0; arrY < verCount; arrY++) {
																if (widget.fontColor != 0)
																	sprite.drawRotated(arrX * spriteWidth + targetX + spriteWidth / 2.0F, arrY * spriteHeight + targetY + spriteHeight / 2.0F, 4096, widget.spriteRotation, 0, spriteColor, 1);
																else
																	sprite.drawRotatedSimple(spriteWidth / 2.0F + (arrX * spriteWidth + targetX), arrY * spriteHeight + targetY + spriteHeight / 2.0F, 4096, widget.spriteRotation);
															}
														}
													}
													BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
												} else if (widget.fontColor != 0 || alpha != 0) {
													if (widget.spriteRotation != 0)
														sprite.drawRotated(widget.layoutMode / 2.0F + targetX, targetY + widget.modelYawOffset / 2.0F, 4096 * widget.layoutMode / spriteWidth, widget.spriteRotation, 0, spriteColor, 1);
													else if (spriteWidth == widget.layoutMode && widget.modelYawOffset == spriteHeight)
														sprite.fillShape(targetX, targetY, 0, spriteColor, 1);
													else
														sprite.fillRectBase(targetX, targetY, widget.layoutMode, widget.modelYawOffset, 0, spriteColor, 1);
												} else if (widget.spriteRotation == 0) {
													// An untinted, opaque, unrotated sprite is copied as
													// it is when the sizes match exactly, and stretched
													// to the box otherwise.
													if (spriteWidth == widget.layoutMode && widget.modelYawOffset == spriteHeight)
														sprite.fillPixelSimple(targetX, targetY);
													else
														sprite.fillRectSimple(targetX, targetY, widget.layoutMode, widget.modelYawOffset);
												} else
													sprite.drawRotatedSimple(widget.layoutMode / 2.0F + targetX, widget.modelYawOffset / 2.0F + targetY, widget.layoutMode * 4096 / spriteWidth, widget.spriteRotation);
											}
										} else {
											TileOverlay model = widget.getSpriteModel(MapTile.cache, WidgetModelHolder.widgetModelCache, (byte) 34);
											model.drawTo(widget.modelYawOffset, widget.modelRotationX << 3, 0, widget.layoutMode, widget.idOffset << 3, 0, 0, targetX, (byte) 44, BaseDefinition.renderer, targetY);
										}
										if (PendingTask.debugOverlay) {
											if (!fillColors)
												SpriteCache.updateBounds(maxY, minY, minX, startIndex - 3, maxX);
											else
												NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
										}
									} else if (widget.type == 6) {
										// Picks the model source: an item when modelAnimationId is
										// set, a player for componentKind 5, an item list for
										// kinds 8 and 9, and otherwise the widget's own model,
										// animated when its controller has a sequence.
										MaterialSettings.applyLighting((byte) -112);
										StatCounter params = null;
										RenderBase model = null;
										int baseX = 0;
										if (widget.modelAnimationId != -1) {
											ComponentDefinition item = ItemTable.definitions.loadItemDefinition(0, widget.modelAnimationId);
											if (item != null) {
												model = item.getVariant(false, widget.dragThreshold).getModel(widget.animationController, widget.usePlayerAppearance ? InterfaceState.localPlayer.someAppearance : null, startIndex - 76, 1, BaseDefinition.renderer, 2048);
												// Unary minus binds before >>, so a base of 30 gives
												// -15, and a base of 31 gives -16. baseX later
												// shifts the model along the first span axis.
												if (model != null)
													baseX = -model.getBase() >> 1;
												else
													LinkedQueue.reportMissing(true, widget);
											}
										} else if (widget.componentKind != 5) {
											if (widget.componentKind == 8 || widget.componentKind == 9) {
												ItemList item = BoundsMaxY.find(widget.targetId, false, startIndex ^ 0xffffffd7);
												if (item != null)
													model = item.createModel((widget.componentKind == 9), widget.targetItemId, -97, (!widget.usePlayerAppearance ? null : InterfaceState.localPlayer.someAppearance), BaseDefinition.renderer, widget.animationController, 2048);
											} else if (widget.animationController != null && widget.animationController.hasSequence((byte) -20)) {
												model = widget.buildModel(SequenceTable.varStore, params, InterfaceState.localPlayer.someAppearance, QuadData.textureTable, ItemTable.definitions, 2048, BaseDefinition.renderer, -18463, widget.animationController, DefinitionCache3Holder.cache, SceneLocation.definitionLoader, ClockSource.fileCache);
												if (model == null && GlobalFlags.loadPending)
													LinkedQueue.reportMissing(true, widget);
											} else {
												model = widget.buildModel(SequenceTable.varStore, params, InterfaceState.localPlayer.someAppearance, QuadData.textureTable, ItemTable.definitions, 2048, BaseDefinition.renderer, -18463, null, DefinitionCache3Holder.cache, SceneLocation.definitionLoader, ClockSource.fileCache);
												if (model == null && GlobalFlags.loadPending)
													LinkedQueue.reportMissing(true, widget);
											}
										} else {
											int playerAppearanceId = widget.targetId;
											// The player index must be in 0..2047. The model is
											// built only for the local player, or for a player
											// whose name hash equals targetItemId.
											if (playerAppearanceId >= 0 && playerAppearanceId < 2048) {
												PlayerEntity playerRef = PlayerList.players[playerAppearanceId];
												if (playerRef != null && ((playerAppearanceId == Effect.myPlayerIndex) || (StringHashUtils.hashString(startIndex ^ 0xffffff84, playerRef.name) == widget.targetItemId)))
													model = playerRef.someAppearance.buildModel(ItemTable.definitions, SceneLocation.definitionLoader, QuadData.textureTable, IndexHolder.indexData, SequenceTable.varStore, null, true, null, 2048, null, BaseDefinition.renderer, 0, 115, DefinitionCache3Holder.cache, ClockSource.fileCache, widget.animationController);
											}
										}
										if (model != null) {
											// Scales are in units of 512 (<< 9). A 64-wide
											// component with alternateModelId 32 gives scaleX
											// 1024, and a value of 0 or below keeps 512.
											int scaleX;
											if (widget.alternateModelId > 0)
												scaleX = (widget.layoutMode << 9) / widget.alternateModelId;
											else
												scaleX = 512;
											int scaleY;
											if (widget.alternateModelZoom > 0)
												scaleY = (widget.modelYawOffset << 9) / widget.alternateModelZoom;
											else
												scaleY = 512;
											int centerX = targetX - -(widget.layoutMode / 2);
											int centerY = widget.modelYawOffset / 2 + targetY;
											// Offsets scale with the component: modelOffsetYaw 20
											// at scaleX 1024 moves the centre 40 pixels right.
											if (!widget.fixedModelPosition) {
												centerX += scaleX * widget.modelOffsetYaw >> 9;
												centerY += scaleY * widget.modelOffsetY >> 9;
											}
											// The transform is reset and installed and the depth
											// range is set before endFrame, and all of this
											// happens before the model transform below is filled.
											RenderBuffer.transform.reset();
											BaseDefinition.renderer.setTransformMatrix(RenderBuffer.transform);
											BaseDefinition.renderer.setDepthRange(centerX, centerY, scaleX, scaleY);
											BaseDefinition.renderer.endFrame();
											if (widget.disableSmoothing)
												BaseDefinition.renderer.setSmoothing(false);
											// The angle is itemSpacingX << 3, used as an index
											// into the cos and sin tables, and the distance is
											// itemSpacingY << 2. The >> 14 removes the tables'
											// fixed-point scale, giving the offsets added to the
											// span. The fixed branch passes the raw values
											// instead.
											if (!widget.fixedModelPosition) {
												int offsetZ = TextureLoader3.cosTable[widget.itemSpacingX << 3] * (widget.itemSpacingY << 2) >> 14;
												int offsetW = (widget.itemSpacingY << 2) * TextureLoader3.sinTable[widget.itemSpacingX << 3] >> 14;
												TransformHolder.modelTransform.setClipTop(-widget.itemSizeX << 3);
												TransformHolder.modelTransform.setAlpha(widget.itemOffsetX << 3);
												TransformHolder.modelTransform.fillSpan(widget.textOffsetX << 2, offsetZ + (widget.sortMode << 2) - -baseX, offsetW + (widget.sortMode << 2));
												TransformHolder.modelTransform.setOffset(widget.itemSpacingX << 3);
											} else {
												TransformHolder.modelTransform.setShade(widget.itemSpacingX);
												TransformHolder.modelTransform.setAlpha(widget.itemOffsetX);
												TransformHolder.modelTransform.setTint(widget.itemSizeX);
												TransformHolder.modelTransform.fillSpan(widget.modelOffsetYaw, widget.modelOffsetY, widget.modelOffsetX);
											}
											widget.applyModel(TransformHolder.modelTransform, (byte) -71, BaseDefinition.renderer, ResourceCache8.blinkTimer, model);
											if (RenderFlags.clipping)
												BaseDefinition.renderer.fillRect(targetX, targetY, widget.layoutMode + targetX, targetY + widget.modelYawOffset);
											// setModelPosition takes itemSpacingY as it is for
											// fixed models and shifted left by 2 otherwise.
											// attachModel also applies the animator's colour map
											// when there is one.
											if (widget.fixedModelPosition) {
												if (widget.useSetPosition)
													model.setModelPosition(TransformHolder.modelTransform, null, widget.itemSpacingY, 1);
												else {
													model.attachModel(TransformHolder.modelTransform, null, 1);
													if (widget.animator != null)
														BaseDefinition.renderer.setColorMap(widget.animator.getModelHolder());
												}
											} else if (!widget.useSetPosition) {
												model.attachModel(TransformHolder.modelTransform, null, 1);
												if (widget.animator != null)
													BaseDefinition.renderer.setColorMap(widget.animator.getModelHolder());
											} else
												model.setModelPosition(TransformHolder.modelTransform, null, widget.itemSpacingY << 2, 1);
											if (RenderFlags.clipping)
												BaseDefinition.renderer.clearRect(clipLeft, clipTop, clipRight, clipBottom);
											// Turns smoothing back on for widgets that switched it
											// off above.
											if (widget.disableSmoothing)
												BaseDefinition.renderer.setSmoothing(true);
										}
										if (PendingTask.debugOverlay) {
											if (fillColors)
												NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
											else
												SpriteCache.updateBounds(maxY, minY, minX, startIndex - 3, maxX);
										}
									} else if (widget.type == 9) {
										int lineStartX;
										int lineEndX;
										int lineEndY;
										int lineStartY;
										// centeredText swaps the vertical ends, so the line runs
										// from bottom-left to top-right instead of top-left to
										// bottom-right.
										if (!widget.centeredText) {
											lineStartX = targetX;
											lineEndX = targetX - -widget.layoutMode;
											lineEndY = widget.modelYawOffset + targetY;
											lineStartY = targetY;
										} else {
											lineStartY = widget.modelYawOffset + targetY;
											lineEndY = targetY;
											lineEndX = widget.layoutMode + targetX;
											lineStartX = targetX;
										}
										// Width 1 uses the plain line call. Any other
										// indexForAction is passed on as the width.
										if (widget.indexForAction == 1)
											BaseDefinition.renderer.setTransform(lineStartX, lineStartY, lineEndX, lineEndY, widget.fontColor, 0);
										else
											BaseDefinition.renderer.setTileRange(lineStartX, lineStartY, lineEndX, lineEndY, widget.fontColor, widget.indexForAction, 0);
										if (PendingTask.debugOverlay) {
											if (fillColors)
												NodeCursor.fillTileColors(minY, maxX, 0, minX, maxY);
											else
												SpriteCache.updateBounds(maxY, minY, minX, startIndex - 3, maxX);
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (RuntimeException runtimeexception) {
			// Rethrows with a method tag and the arguments. The widgets array shows only as {...}
			// or null.
			throw ExceptionWrapper.wrap(runtimeexception, "qc.B(" + clipBottom + ',' + fillColors + ',' + clipTop + ',' + rectIndex + ',' + clipRight + ',' + startIndex + ',' + parentId + ',' + clipLeft + ',' + (widgets != null ? "{...}" : "null") + ',' + offsetX + ',' + offsetY + ')');
		}
	}

	/**
	 * Both caches are cleared only when the argument equals this constant. Each cache is cleared
	 * under its own lock, largeCache first, and the two locks are never held together.
	 */
	final void clearCaches(int i) {
		if (i == 1962544518) {
			synchronized (largeCache) {
				largeCache.clear((byte) 90);
			}
			synchronized (smallCache) {
				smallCache.clear((byte) 77);
			}
		}
	}

	/**
	 * On a hit in largeCache the cached object is returned. On a miss the file (index, groupId) is
	 * read under the archive lock, and a FloorData owned by this cache is built, decoded only if
	 * data came back, then stored under index. A missing file therefore yields and caches an
	 * undecoded FloorData.
	 */
	final FloorData loadObject(int groupId, int index) {
		FloorData renderable = null;
		synchronized (largeCache) {
			renderable = (FloorData) largeCache.take(index, true);
		}
		if (renderable != null)
			return renderable;
		byte[] textureData;
		synchronized (archive) {
			textureData = archive.getFile(index, groupId, -23812);
		}
		renderable = new FloorData();
		renderable.owner = this;
		if (textureData != null)
			renderable.decode(new ByteBuffer(textureData), (byte) -104);
		synchronized (largeCache) {
			largeCache.store((byte) 115, renderable, index);
		}
		return renderable;
	}

	/**
	 * Returns 0 when no landscapes are loaded or the tile is out of range, and -89 when z is below
	 * 91. Coordinates are shifted right by 9 into tiles, so 1536 becomes 3. The first tile index
	 * comes from worldY and must lie in 0..baseMode-1, and the second comes from worldX and must
	 * lie in 0..height-1.
	 */
	static final int getTileValue(int z, int tileX, int worldX, int worldY) {
		if (ObjectDefinition6.landscapes == null)
			return 0;
		int localX = (worldY >> 9);
		int localY = worldX >> 9;
		if (z < 91)
			return -89;
		if (localX < 0 || ~localY > -1 || (~localX) < ~(-1 + AsyncArchiveLoader.baseMode) || localY > MapHeight.height - 1)
			return 0;
		// The level is raised by one when it is below 3 and bit 2 is set in level 1's tileFlags
		// for the tile. The height is then interpolated on that level's landscape.
		int depth = tileX;
		if (depth < 3 && (2 & WorldData.tileFlags[1][localX][localY]) != 0)
			depth++;
		return ObjectDefinition6.landscapes[depth].interpolateHeight(worldX, 0, worldY);
	}

	/**
	 * Expires index in both caches. A nonzero i also nulls scratchBuffer while largeCache is still
	 * locked.
	 */
	final void removeCached(int i, int index) {
		synchronized (largeCache) {
			largeCache.expireEntries(index, (byte) 126);
			if (i != 0)
				clearScratchBuffer((byte) -117);
		}
		synchronized (smallCache) {
			smallCache.expireEntries(index, (byte) 120);
		}
	}

	public static void clearScratchBuffer(byte b) {
		scratchBuffer = null;
		if (b != -23)
			getTileValue(98, 98, 2, -62);
	}

	/**
	 * Paints 64 horizontal bands from top to bottom, with maxLum running from 63 down to 0. Each
	 * colour index packs maxLum into bits 10-15, sats into bits 7-9 and hues into the low bits,
	 * and is looked up in WorldReset.colorTable.
	 */
	private static final void drawFadeBar(int y, RenderContext3 g, byte b, int x, InterfaceComponent widget) {
		try {
			int hues = 63;
			int sats = 7;
			if (b != 58)
				drawInterfaceComponents(-64, false, -47, -29, 10, 63, 24, -14, null, 107, -84);
			for (int maxLum = 63; maxLum >= 0; maxLum--) {
				int colorCoord = (maxLum & 0x3f) << 10 | (sats << 7 & 0x380) | (hues & 0x7f);
				VarStore.tickCounters((byte) -72, true, false);
				int color = WorldReset.colorTable[colorCoord];
				FallbackRenderer.resetState(true, false, true);
				// Band rows come from (63 - maxLum) * height >> 6, with a band height of (height
				// >> 6) + 1. For a height of 128, maxLum 63 lands at y and maxLum 0 at y + 126,
				// each 3 rows tall.
				g.setViewport(x, (widget.modelYawOffset * (63 - maxLum) >> 6) + y, widget.layoutMode, (widget.modelYawOffset >> 6) - -1, color, 0);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "qc.H(" + y + ',' + (g != null ? "{...}" : "null") + ',' + b + ',' + x + ',' + (widget != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Both caches are flushed with 0, since x ^ x is 0 for any x.
	 */
	final void resetCaches(int x) {
		synchronized (largeCache) {
			largeCache.flushMatching(0);
		}
		synchronized (smallCache) {
			smallCache.flushMatching(x ^ x);
		}
	}

	/**
	 * Keeps both archives and initialises the primary one. bitoperation and i appear only in the
	 * wrapped error message.
	 */
	WidgetRenderCache(BitOps bitoperation, int i, Archive archive, Archive secondaryArchive) {
		try {
			this.archive = archive;
			this.secondaryArchive = secondaryArchive;
			this.archive.init((byte) -26, 46);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "qc.<init>(" + (bitoperation != null ? "{...}" : "null") + ',' + i + ',' + (archive != null ? "{...}" : "null") + ',' + (secondaryArchive != null ? "{...}" : "null") + ')');
		}
	}
}
