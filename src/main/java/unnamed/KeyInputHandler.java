/*
 * Collects keyboard and focus events from an AWT component and turns them into a per-frame stream
 * of key events, and also draws the per-actor overlays of a view each frame. The synchronized
 * listener methods map raw key codes and push records onto inputQueue. processEvents later drains
 * that queue under the same lock, updates the 112-entry keyStates table and fills outputQueue,
 * which pollEvent then reads. A lost focus becomes releases for every held key. The static
 * drawEntityOverlays projects each actor to the screen, stacks bars, icons and timed text panels
 * upward above it, and then lays out queued overhead messages so they do not overlap.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;

/**
 * Key listener and focus listener for at most one component at a time, which attach and detach
 * register and unregister; key-held state lives in keyStates and changes only on the draining side
 * (processEvents) or on detach.
 */
final class KeyInputHandler extends InputHandlerBase implements KeyListener,
		FocusListener {
	/**
	 * Answers from keyStates, which reflects the events processEvents has drained, not the raw AWT
	 * state. Codes below minCode or at or above 112 give false, so isKeyPressed(0, 200) is false
	 * and never indexes past the table.
	 */
	@Override
	final boolean isKeyPressed(int minCode, int keyCode) {
		if (keyCode < minCode || keyCode >= 112)
			return false;
		return keyStates[keyCode];
	}

	/**
	 * Records one event for processEvents: valueA carries the type (0 press, 1 release, 3 typed,
	 * -1 focus lost), valueB the mapped key code, character the typed char, and timestamp the
	 * adjusted time. Every caller in this class passes -26 as check.
	 */
	private final void queueKeyEvent(int type, char c, int check, int keyCode) {
		if (check != -26)
			component = null;
		WindowLayout event = new WindowLayout();
		event.valueB = keyCode;
		event.valueA = type;
		event.character = c;
		event.timestamp = ClientState3.getAdjustedTime(8);
		// The record goes on inputQueue, which processEvents empties with removeLast.
		inputQueue.addFirst((byte) -126, event);
	}

	/**
	 * Turns an AWT key code into this handler's code through KeyCodeTable.keyFlags and queues it.
	 * A code of 0, or one outside the table, maps to 0 and queues nothing.
	 */
	private final void handleKeyEvent(int type, int check, KeyEvent keyevent) {
		try {
			if (check < 124)
				inputQueue = null;
			int keyCode = keyevent.getKeyCode();
			int mappedCode;
			if (keyCode == 0)
				mappedCode = 0;
			else if (keyCode >= 0 && keyCode < KeyCodeTable.keyFlags.length) {
				// Bit 0x80 marks a code that is dropped on press, and masking with 0xffffff7f
				// removes that bit. For example, flags 0x85 give 0 on press (type 0) and 5 on
				// release.
				int flags = KeyCodeTable.keyFlags[keyCode];
				// codes flagged with 0x80 are only reported on release
				if (type == 0 && (flags & 0x80) != 0)
					mappedCode = 0;
				else
					mappedCode = flags & 0xffffff7f;
			} else
				mappedCode = 0;
			// Only mapped keys are queued and consumed, so an unmapped key is left unconsumed for
			// the component's other listeners.
			if (mappedCode != 0) {
				queueKeyEvent(type, '\0', -26, mappedCode);
				keyevent.consume();
			}
		} catch (RuntimeException runtimeexception) {
			// The rethrown wrapper carries a call signature with the int arguments and only
			// whether the event was null.
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.E(" + type + ','
					+ check + ','
					+ (keyevent != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Moves the handler onto a new component. detach runs first, so listeners on a previous
	 * component are removed and its key state and queues are cleared before the new registration.
	 */
	private final void attach(Component component, byte check) {
		try {
			// Passing -15 makes detach skip its reset(10) call.
			detach((byte) -15);
			this.component = component;
			// When ConnectionFactory.focusMethod is set, it is invoked reflectively on the
			// component with Boolean.FALSE; any Throwable is swallowed so listener registration
			// still happens.
			Method method = ConnectionFactory.focusMethod;
			if (method != null) {
				try {
					method.invoke(this.component,
							new Object[] { Boolean.FALSE });
				} catch (Throwable throwable) {
					/* empty */
				}
			}
			this.component.addKeyListener(this);
			this.component.addFocusListener(this);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.G("
					+ (component != null ? "{...}" : "null") + ',' + check + ')'));
		}
	}

	/**
	 * Returns whatever outputQueue.removeLast yields, cast to ValueReader; outputQueue holds the
	 * events the last processEvents call produced.
	 */
	@Override
	final ValueReader pollEvent(byte i) {
		if (i != -78)
			drawEntityOverlays(25, 40, 41, -77, 88, -58, 81);
		return (ValueReader) (outputQueue.removeLast(1000));
	}

	/**
	 * Detaches from the component with -15, so detach does not call back into reset; the
	 * resetCounter assignment runs only when i is not 10.
	 */
	@Override
	final void reset(int i) {
		detach((byte) -15);
		if (i != 10)
			resetCounter = -24;
	}

	/**
	 * Runs on the consumer's side and holds the same monitor as the synchronized key listeners, so
	 * no event can be queued halfway through a drain. outputQueue is cleared first, so events not
	 * polled since the previous call are discarded.
	 */
	@Override
	final synchronized void processEvents(int i) {
		outputQueue.clear(-98);
		WindowLayout event = ((WindowLayout) inputQueue.removeLast(1000));
		for (/**/; event != null; event = (WindowLayout) inputQueue
				.removeLast(1000)) {
			// The modifier mask is taken from keyStates before this event is applied, so pressing
			// key 81 does not carry bit 0x1 on its own press record, only on later ones.
			event.heightHint = buildModifierMask((byte) 101);
			// A press emits a fresh type 0 record only when the key was not already held, and then
			// the original record is relabelled 2 and emitted. For a key pressed twice without
			// release (auto-repeat), the first drain outputs a 0 and a 2, the second only a 2.
			if (event.valueA == 0) {
				if (!keyStates[event.valueB]) {
					WindowLayout pressEvent = new WindowLayout();
					pressEvent.heightHint = event.heightHint;
					pressEvent.valueB = event.valueB;
					pressEvent.character = '\0';
					pressEvent.valueA = 0;
					pressEvent.timestamp = event.timestamp;
					outputQueue.addFirst((byte) -103, pressEvent);
					keyStates[event.valueB] = true;
				}
				event.valueA = 2;
				outputQueue.addFirst((byte) 4, event);
			} else if (event.valueA == 1) {
				// A release is forwarded only for a held key, so a duplicate or unmatched release
				// is dropped.
				if (keyStates[event.valueB]) {
					outputQueue.addFirst((byte) 94, event);
					keyStates[event.valueB] = false;
				}
			} else if (event.valueA == -1) {
				// focus lost: release every key that is still held
				for (int code = 0; code < 112; code++) {
					if (keyStates[code]) {
						WindowLayout releaseEvent = new WindowLayout();
						releaseEvent.valueA = 1;
						releaseEvent.timestamp = event.timestamp;
						releaseEvent.heightHint = event.heightHint;
						releaseEvent.character = '\0';
						releaseEvent.valueB = code;
						outputQueue.addFirst((byte) 53, releaseEvent);
						keyStates[code] = false;
					}
				}
			} else if (event.valueA == 3)
				outputQueue.addFirst((byte) -105, event);
		}
		if (i > -98)
			outputQueue = null;
	}

	/**
	 * Packs three held keys into bits: 81 gives 0x1, 86 gives 0x2 and 82 gives 0x4. With 81 and 86
	 * held the mask is 3.
	 */
	private final int buildModifierMask(byte i) {
		if (i != 101)
			outputQueue = null;
		int mask = 0;
		if (keyStates[81])
			mask |= 0x1;
		if (keyStates[82])
			mask |= 0x4;
		if (keyStates[86])
			mask |= 0x2;
		return mask;
	}

	/**
	 * Does nothing when no component is attached, so a repeated call is harmless.
	 */
	private final void detach(byte i) {
		if (component != null) {
			component.removeKeyListener(this);
			component.removeFocusListener(this);
			component = null;
			// Held keys are cleared without emitting release records, unlike the focus-lost path
			// in processEvents.
			for (int code = 0; code < 112; code++)
				keyStates[code] = false;
			if (i != -15)
				reset(10);
			// Pending records in both queues are discarded, so nothing queued for the old
			// component reaches pollEvent.
			outputQueue.clear(i - 84);
			inputQueue.clear(-89);
		}
	}

	@Override
	public final synchronized void keyPressed(KeyEvent keyevent) {
		try {
			// Type 0 marks a press; 126 is at least 124.
			handleKeyEvent(0, 126, keyevent);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.keyPressed("
					+ (keyevent != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	public final synchronized void keyReleased(KeyEvent keyevent) {
		try {
			// Type 1 marks a release.
			handleKeyEvent(1, 125, keyevent);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.keyReleased("
					+ (keyevent != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	public final synchronized void keyTyped(KeyEvent keyevent) {
		try {
			// Only non-zero characters that ResourceCache7.isPrintableChar accepts are queued, as
			// type 3 with code -1; other typed characters are left unconsumed.
			char c = keyevent.getKeyChar();
			if (c != '\0' && ResourceCache7.isPrintableChar((byte) 100, c)) {
				queueKeyEvent(3, c, -26, -1);
				keyevent.consume();
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.keyTyped("
					+ (keyevent != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Nothing to restore here: the focus-lost path has already released every held key.
	 */
	@Override
	public final void focusGained(FocusEvent focusevent) {
	}

	@Override
	public final synchronized void focusLost(FocusEvent focusevent) {
		try {
			// Focus loss is queued rather than handled at once, so its synthetic releases are
			// generated on the draining side under the same lock as the other events.
			queueKeyEvent(-1, '\0', -26, 0);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.focusLost("
					+ (focusevent != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * True for 0 to 3 and for 9, false otherwise; for example 2 and 9 give true, 4 and -1 give
	 * false. check does not affect the result.
	 */
	static final boolean isFlagCode(int i, int check) {
		if ((i < 0 || i > 3) && i != 9)
			return false;
		return true;
	}

	/**
	 * Indexed by mapped key code 0 to 111; written in processEvents and detach.
	 */
	private boolean[] keyStates;
	/**
	 * Filled by the listener methods and emptied by processEvents.
	 */
	private NodeDeque inputQueue;
	/**
	 * The component whose listeners are registered, or null after detach.
	 */
	private Component component;
	/**
	 * Rebuilt by each processEvents call and read by pollEvent.
	 */
	private NodeDeque outputQueue;
	static int resetCounter;
	static int focusCount;
	static int overlayCount;

	/**
	 * Draws every on-screen actor's overlays for one view and then the overhead messages. Phase
	 * one walks actors, projects each through CameraAngleHolder.computeScreenPos into
	 * ItemValueHelper.screenCoords, records a message slot in the ShaderBase arrays, and draws
	 * elements upward from barY, each lowering barY by its height plus 2. Phase two draws linked
	 * actor pairs through ClanPanel.drawItemSlot. Phase three moves messages apart and draws them
	 * by style. Each drawn rectangle is passed to NodeCursor.fillTileColors.
	 */
	static final void drawEntityOverlays(int viewMode, int originY,
			int originX, int viewHeight, int check, int viewWidth,
			int viewScale) {

		// Number of player entries at the front of the walk; with 3 players, walk index 5 reads
		// NpcIndexArray.npcIndices[2].
		int currentNpcOffset = PayloadBase.actorCount;
		if (check != 15)
			overlayCount = -41;

		// Message slots restart at zero on every call, so the ShaderBase arrays hold only this
		// call's messages.
		OverlayState.pendingCount = 0;
		int[] activePlayerIds = EntityDefinition.actorIndices;

		int totalOverlays;
		// In mode 3 the loop walks BaseLayout.layouts. Otherwise indices 0 to playerCount-1 are
		// players and the rest are NPC slots, where NPC slot = i - playerCount.
		if (EntityRenderer.frameCounter == 3)
			totalOverlays = BaseLayout.layouts.length;
		else
			totalOverlays = SyncState.flagCount + currentNpcOffset;

		for (int i = 0; i < totalOverlays; i++) {

			ObjectDefinition5 npcType2 = null;

			Actor mobCharacter;

			if (EntityRenderer.frameCounter == 3) {

				// In mode 3 only started entries whose entity has layerId equal to
				// ResourceCache8.blinkTimer are drawn.
				EntityEffect effectInstance = BaseLayout.layouts[i];

				if (effectInstance.started) {

					mobCharacter = effectInstance.getEntity((byte) -79);
					if (mobCharacter.layerId != ResourceCache8.blinkTimer) {
						continue;
					}

					// A non-negative definitionId treats the entity as an NpcActor and takes its
					// definition; if resolveMultiLoc returns null the entry is skipped.
					if (effectInstance.definitionId >= 0) {

						npcType2 = ((NpcActor) mobCharacter).npcDefinition;
						if (npcType2.multiLocIds != null) {

							npcType2 = npcType2
									.resolveMultiLoc(SequenceTable.varStore,
											-123);
							if (npcType2 == null) {
								continue;
							}
						}
					}
				} else {
					continue;
				}
			} else {
				if (i >= currentNpcOffset) {
					// Walk indices at or past currentNpcOffset become NPC keys through
					// NpcIndexArray and are looked up in npcTable.
					NpcHolder npcEntry = (NpcHolder) ObjectDefinition2.npcTable
							.get(
									NpcIndexArray.npcIndices[i
											- currentNpcOffset], 67);

					mobCharacter = npcEntry.npc;

					npcType2 = ((NpcActor) mobCharacter).npcDefinition;
					if (npcType2.multiLocIds != null) {

						npcType2 = npcType2
								.resolveMultiLoc(SequenceTable.varStore, -100);
						if (npcType2 == null) {
							continue;
						}
					}
				} else {
					mobCharacter = PlayerList.players[activePlayerIds[i]];
				}

				// Actors with a negative key (index) are skipped. So are actors that were not put
				// into the scene this cycle (layerId), unless they are on the local player's plane.
				if (mobCharacter.index < 0
						|| (mobCharacter.layerId != ResourceCache8.blinkTimer && mobCharacter.plane != InterfaceState.localPlayer.plane)) {
					continue;
				}
			}

			// Projects the actor's point at its animation height into
			// ItemValueHelper.screenCoords, using the view centre (half width, half height) and
			// the scale.
			CameraAngleHolder.computeScreenPos(mobCharacter,
					viewWidth >> 1, mobCharacter.getAnimationLength(-32768),
					viewHeight >> 1, viewScale, (byte) -34, viewMode);

			// A negative x means the actor did not project onto the view, and nothing is drawn for
			// it.
			if (ItemValueHelper.screenCoords[0] >= 0) {
				LoginState state;

				// A message is recorded only while slots remain below ShaderBase.capacity; further
				// messages are dropped for this call. Half the text width is stored for the
				// overlap test at the end.
				if (mobCharacter.isAllowed((byte) -48)
						&& (state = mobCharacter
								.getDefinitionOrNull(true)) != null
						&& OverlayState.pendingCount < ShaderBase.capacity) {
					ShaderBase.halfWidths[OverlayState.pendingCount] = DataPayload.font
							.stringWidth(state.getLoginMessage(check - 16),
									32) / 2;
					ShaderBase.overlayX[OverlayState.pendingCount] = ItemValueHelper.screenCoords[0];
					ShaderBase.overlayY[OverlayState.pendingCount] = ItemValueHelper.screenCoords[1];
					ShaderBase.overlayStates[OverlayState.pendingCount] = state;
					OverlayState.pendingCount++;
				}

				// The projected point plus the view origin; every element below is placed above it
				// by lowering barY.
				int offsetScreenY = ItemValueHelper.screenCoords[1]
						+ originY;
				int barY;

				// This bar shows while healthBarTimer is ahead of blinkTimer; the timed overlay
				// section sets that timer 300 ticks ahead.
				if (!mobCharacter.hidden
						&& mobCharacter.healthBarTimer > ResourceCache8.blinkTimer) {

					int sequenceId = -1;
					int frameIndex = 1;

					// Players take the set id from their definition's ambientLight and use frame 2
					// when highlighted; NPCs use mapSceneId and fall back to ambientLight when it
					// is -1.
					if (npcType2 == null) {

						PlayerEntity playerMob = PlayerList.players[activePlayerIds[i]];
						sequenceId = mobCharacter.getDefinition(16383).ambientLight;

						if ((playerMob.highlighted)) {
							frameIndex = 2;
						}
					} else {
						sequenceId = npcType2.mapSceneId;
						if (-1 == sequenceId) {
							sequenceId = mobCharacter.getDefinition(16383).ambientLight;
						}
					}

					// IgnoreList.spriteCache is the default set; a loaded set replaces it only
					// when it has at least two sprites.
					GraphicsBase[] sprites = IgnoreList.spriteCache;

					if (sequenceId != -1) {

						// On a cache miss the sprites are loaded from the archive, converted one
						// by one and stored; when loading returns null nothing is stored, so the
						// load is retried on the next call.
						GraphicsBase[] sprites1 = (GraphicsBase[]) NamedValue2.spriteCache
								.take(sequenceId, true);

						if (sprites1 == null) {

							IndexedSprite[] indexedSprites = IndexedSprite
									.loadSprites(
											AnimationController.archive,
											sequenceId, 0);

							if (indexedSprites != null) {

								sprites1 = new GraphicsBase[indexedSprites.length];

								for (int x = 0; indexedSprites.length > x; x++) {
									sprites1[x] = BaseDefinition.renderer
											.createModelFromNode(indexedSprites[x],
													true);
								}

								NamedValue2.spriteCache.store((byte) 99,
										sprites1, sequenceId);
							}
						}

						if (sprites1 != null && sprites1.length >= 2) {
							sprites = sprites1;
						}
					}

					// A set of exactly two sprites has no index 2, so a highlighted player falls
					// back to frame 1.
					if (frameIndex >= sprites.length) {
						frameIndex = 1;
					}

					GraphicsBase base = sprites[0];
					GraphicsBase sprite_afc = sprites[frameIndex];

					// The bar sits above the anchor by the larger of the font ascent and the base
					// sprite height.
					barY = offsetScreenY
							- Math.max(DataPayload.font.ascent, base.getRowCount());

					int lineX = ItemValueHelper.screenCoords[0] + originX
							- (base.getOffset() >> 1);

					// Filled width scales the sprite width by healthRatio out of 255, with a
					// minimum of 2 when the ratio is non-zero. Width 30 and ratio 100 give 3000 /
					// 255 = 11; ratio 5 gives 0, which becomes 2.
					int currentOffset = base.getOffset()
							* mobCharacter.healthRatio / 255;
					int height = base.getRowCount();

					if (mobCharacter.healthRatio > 0 && currentOffset < 2) {
						currentOffset = 2;
					}

					// Draw order: base sprite, a fillRect spanning lineX to lineX + currentOffset,
					// the frame sprite, then a clearRect over the whole view.
					base.fillPixelSimple(lineX, barY);

					BaseDefinition.renderer.fillRect(lineX, barY,
							currentOffset + lineX, height + barY);

					sprite_afc.fillPixelSimple(lineX, barY);

					BaseDefinition.renderer.clearRect(originX, originY,
							originX + viewWidth, originY - -viewHeight);

					NodeCursor.fillTileColors(barY, base.getWidth() + lineX,
							check ^ 0xf, lineX, height + barY);

				} else {
					// Without the bar, barY is raised by the same rule using the default set, so
					// later elements keep the same position.
					barY = offsetScreenY
							- Math.max(DataPayload.font.ascent,
									IgnoreList.spriteCache[0].getRowCount());
				}

				barY -= 2;

				if (!mobCharacter.hidden) {

					// This second bar shows while healthBarEnd is ahead of blinkTimer. Its sprite
					// pair comes from BaseWidget.spriteArray (indices 2 and 3 when useAltSprites,
					// otherwise 0 and 1), and a set loaded by id replaces the pair only when it
					// has exactly four sprites.
					if (mobCharacter.healthBarEnd > ResourceCache8.blinkTimer) {

						GraphicsBase healthBar = (BaseWidget.spriteArray[mobCharacter.useAltSprites ? 2
								: 0]);
						GraphicsBase healthBarFill = (BaseWidget.spriteArray[mobCharacter.useAltSprites ? 3
								: 1]);
						int healthBarId = -1;

						// Players take the set id from their definition's clipMask; NPCs use
						// contourHeight first and fall back to clipMask when it is -1.
						if (!(mobCharacter instanceof NpcActor)) {
							healthBarId = mobCharacter.getDefinition(
									check ^ 0x3ff0).clipMask;
						} else {
							healthBarId = npcType2.contourHeight;
							if (healthBarId == -1) {
								healthBarId = mobCharacter.getDefinition(
										check ^ 0x3ff0).clipMask;
							}
						}

						if (healthBarId != -1) {

							GraphicsBase[] npcHealthSprites = (GraphicsBase[]) ResourceTables.spriteCache
									.take(healthBarId, true);

							if (npcHealthSprites == null) {

								IndexedSprite[] healthSpriteData = IndexedSprite
										.loadSprites(
												AnimationController.archive,
												healthBarId, 0);

								if (healthSpriteData != null) {

									npcHealthSprites = new GraphicsBase[healthSpriteData.length];

									for (int spriteIndex = 0; spriteIndex < healthSpriteData.length; spriteIndex++) {
										npcHealthSprites[spriteIndex] = BaseDefinition.renderer
												.createModelFromNode(
														healthSpriteData[spriteIndex],
														true);
									}

									ResourceTables.spriteCache.store((byte) -104,
											npcHealthSprites, healthBarId);
								}
							}

							if (npcHealthSprites != null
									&& (npcHealthSprites.length == 4)) {
								healthBar = (npcHealthSprites[mobCharacter.useAltSprites ? 2
										: 0]);
								healthBarFill = (npcHealthSprites[mobCharacter.useAltSprites ? 3
										: 1]);
							}
						}

						// Ticks left until healthBarEnd. While healthBarStart is at least that,
						// the full sprite width is drawn.
						int iterations = mobCharacter.healthBarEnd
								+ -ResourceCache8.blinkTimer;

						int barWidthFilled = 0;

						if ((mobCharacter.healthBarStart >= iterations)) {
							barWidthFilled = healthBar.getOffset();
						} else {
							// Otherwise the elapsed part is rounded down to a multiple of
							// healthCycle and scaled to the width. With healthMax 100, healthCycle
							// 10, healthBarStart 20 and 50 ticks left: elapsed 30, (100 - 30) / 10
							// * 10 = 70, and width 40 gives 70 * 40 / 100 = 28. healthCycle 0
							// gives an empty fill.
							int cycles = iterations
									- mobCharacter.healthBarStart;
							cycles = (mobCharacter.healthCycle == 0 ? 0
									: (mobCharacter.healthCycle * ((mobCharacter.healthMax - cycles) / mobCharacter.healthCycle)));
							barWidthFilled = (cycles * healthBar.getOffset() / mobCharacter.healthMax);
						}

						int height = healthBar.getRowCount();
						barY -= height;
						// The bar is centred on the projected x by subtracting half its width.
						int centerX = ItemValueHelper.screenCoords[0]
								+ (originX + -(healthBar.getOffset() >> 1));

						healthBar.fillPixelSimple(centerX, barY);

						BaseDefinition.renderer.fillRect(centerX, barY, centerX
								+ barWidthFilled, barY - -height);

						healthBarFill.fillPixelSimple(centerX, barY);

						BaseDefinition.renderer.clearRect(originX, originY,
								viewWidth + originX, viewHeight + originY);

						NodeCursor.fillTileColors(barY, centerX
								- -healthBar.getWidth(), 0, centerX,
								height + barY);

						barY -= 2;
					}

					// With no NPC definition the actor is treated as a player; pkIcon and
					// prayerIcon of -1 mean no icon, and each icon is drawn 12 pixels left of the
					// projected x.
					if (npcType2 == null) {

						PlayerEntity player = ((PlayerEntity) (mobCharacter));

						if (player.pkIcon != -1) {

							GraphicsBase sprite = InterfaceFlags.sprites[player.pkIcon];
							barY -= sprite.getRowCount();

							sprite.fillPixelSimple(
									-12 + (originX - -ItemValueHelper.screenCoords[0]),
									barY);

							NodeCursor.fillTileColors(barY, (ItemValueHelper.screenCoords[0]
									+ (originX + (-12 + (sprite.getWidth())))),
									0, ItemValueHelper.screenCoords[0]
											+ (originX - 12), sprite.getHeight() + barY);

							barY -= 2;
						}

						if (-1 != player.prayerIcon) {

							GraphicsBase sprite = (SpriteEntry.prayerSprites[player.prayerIcon]);

							barY -= sprite.getRowCount();

							sprite.fillPixelSimple(
									originX
											- (-ItemValueHelper.screenCoords[0] - -12),
									barY);

							NodeCursor.fillTileColors(barY, (ItemValueHelper.screenCoords[0]
									+ originX + (-12 - -sprite.getWidth())),
									check ^ 0xf, -12 + originX
											+ ItemValueHelper.screenCoords[0],
									barY + sprite.getHeight());

							barY -= 2;
						}
					} else if (npcType2.mapIconId >= 0 && npcType2.mapIconId < (SpriteEntry.prayerSprites.length)) {

						GraphicsBase sprite = (SpriteEntry.prayerSprites[npcType2.mapIconId]);

						barY -= sprite.getRowCount();

						sprite.fillPixelSimple(ItemValueHelper.screenCoords[0]
								+ (originX - (sprite.getOffset() >> 1)), barY);

						NodeCursor.fillTileColors(barY, ItemValueHelper.screenCoords[0]
								+ originX
								- ((sprite.getOffset() >> 1) - sprite.getWidth()),
								0, ItemValueHelper.screenCoords[0]
										+ (originX - (sprite.getOffset() >> 1)),
								barY + sprite.getHeight());

						barY -= 2;
					}
				}

				// Non-players match render states with maxX 1 and minX equal to their NPC key;
				// players, in the branch below, match maxX 10 and minX equal to their player id.
				// barY moves once, by the tallest matching sprite plus 2, after all matches are
				// drawn.
				if (!(mobCharacter instanceof PlayerEntity)) {

					int prayerBarMax = 0;
					RenderState[] renderStates = ClientState3.renderStates;

					for (int hintIndex = 0; hintIndex < renderStates.length; hintIndex++) {

						RenderState renderState = renderStates[hintIndex];

						if (renderState != null
								&& renderState.maxX == 1
								&& (renderState.minX == (NpcIndexArray.npcIndices[i
										- currentNpcOffset]))) {

							GraphicsBase hintSprite = (TileGrid.sprites[renderState.width]);

							if (prayerBarMax < hintSprite.getRowCount()) {
								prayerBarMax = hintSprite.getRowCount();
							}

							boolean visible;

							if (renderState.maxY != 0) {

								// A non-zero maxY makes the icon blink: it shows while blinkTimer
								// modulo twice halfPeriod is below halfPeriod. If getFrameRate
								// returned 50 and maxY were 10, halfPeriod would be 50000 / 10 / 2
								// = 2500 ticks on, then 2500 off.
								int halfPeriod = (1000
										* WalkState
												.getFrameRate(check - 59989153)
										/ renderState.maxY / 2);

								visible = (ResourceCache8.blinkTimer % (halfPeriod * 2) < halfPeriod);
							} else {
								visible = true;
							}

							if (visible) {

								hintSprite.fillPixelSimple(
										-12 + (originX - -ItemValueHelper.screenCoords[0]),
										-hintSprite.getRowCount() + barY);

								NodeCursor.fillTileColors(barY
										- hintSprite.getRowCount(),
										ItemValueHelper.screenCoords[0]
												+ (originX - 12 + hintSprite
														.getWidth()), 0,
										(originX - -ItemValueHelper.screenCoords[0] - 12),
										(barY + (-hintSprite.getRowCount() + hintSprite
												.getHeight())));
							}
						}
					}

					if (prayerBarMax > 0) {
						barY -= (prayerBarMax + 2);
					}
				} else if (i >= 0) {

					int prayerBarMax = 0;
					RenderState[] renderStates = ClientState3.renderStates;

					for (int hintIndex = 0; hintIndex < renderStates.length; hintIndex++) {

						RenderState renderState = renderStates[hintIndex];

						if (renderState != null
								&& renderState.maxX == 10
								&& (activePlayerIds[i] == renderState.minX)) {

							GraphicsBase hintSprite = (TileGrid.sprites[renderState.width]);

							if (prayerBarMax < hintSprite.getRowCount()) {
								prayerBarMax = hintSprite.getRowCount();
							}

							hintSprite.fillPixelSimple(
									-12 + ItemValueHelper.screenCoords[0]
											+ originX,
									-hintSprite.getRowCount() + barY);

							NodeCursor.fillTileColors(barY
									- hintSprite.getRowCount(),
									(ItemValueHelper.screenCoords[0] + originX
											- 12 + hintSprite.getWidth()),
									0, -12 + ItemValueHelper.screenCoords[0]
											+ originX, (-hintSprite.getRowCount()
											+ (barY - -hintSprite.getHeight())));

						}
					}

					if (prayerBarMax > 0) {
						barY -= (2 + prayerBarMax);
					}
				}

				// Each slot up to sceneConfig.pairCount holds a timed entry in the actor's
				// parallel arrays: startTimes, effectIds, secondaryIds, hitValues and the text
				// indices.
				for (int overlayIndex = 0; (SceneHolder.sceneConfig.pairCount > overlayIndex); overlayIndex++) {

					int startTime = mobCharacter.startTimes[overlayIndex];
					int effectId = mobCharacter.effectIds[overlayIndex];
					FloorData overlayDef1 = null;
					int duration = 0;

					// For an entry with an effect, startTimes holds its end tick and it is skipped
					// once blinkTimer reaches it; a slot with no effect and a negative start time
					// is empty.
					if (effectId >= 0) {

						if (ResourceCache8.blinkTimer >= startTime) {
							continue;
						}

						overlayDef1 = SceneListHolder.sceneList.loadObject(46,
								mobCharacter.effectIds[overlayIndex]);

						duration = overlayDef1.duration;
					} else if (startTime < 0) {
						continue;
					}

					int secondaryEffectId = mobCharacter.secondaryIds[overlayIndex];
					FloorData overlayDef2 = null;

					if (secondaryEffectId >= 0) {
						overlayDef2 = (SceneListHolder.sceneList
								.loadObject(46, secondaryEffectId));
					}

					// Active during the last duration ticks before the end tick: end 1000 and
					// duration 100 show from 900 to 999. A duration of 0 or less can therefore
					// never reach this point with a definition, so the divisions by duration below
					// never see 0.
					if (-duration + startTime <= ResourceCache8.blinkTimer) {

						int hitValue = mobCharacter.hitValues[overlayIndex];

						// A pending hit value is applied once: it sets healthRatio, shows the
						// first bar for 300 ticks and is then marked -1.
						if (hitValue >= 0) {
							mobCharacter.healthRatio = hitValue;
							mobCharacter.healthBarTimer = (300 + ResourceCache8.blinkTimer);
							mobCharacter.hitValues[overlayIndex] = -1;
						}

						// A slot with no definition is cleared here so it is skipped from now on.
						if (overlayDef1 == null) {
							mobCharacter.startTimes[overlayIndex] = -1;
						} else {

							// Projects again at half the animation height; ~x < 0 holds exactly
							// when x >= 0, and the slot's pair offsets then shift the point.
							CameraAngleHolder.computeScreenPos(
									mobCharacter,
									(viewWidth >> 1),
									((mobCharacter
											.getAnimationLength(check - 32783)) / 2),
									(viewHeight >> 1), viewScale, (byte) 119,
									viewMode);

							if (~ItemValueHelper.screenCoords[0] < 0) {

								ItemValueHelper.screenCoords[0] += SceneHolder.sceneConfig.pairKeys[overlayIndex];
								ItemValueHelper.screenCoords[1] += SceneHolder.sceneConfig.pairOffsets[overlayIndex];

								// Up to four sprites per definition and four per secondary
								// definition. Each present sprite supplies its getOffset value as
								// a width, its row count to the tallest height, and the first
								// value readPixels writes into FlagHolder2.pixels, which is
								// subtracted from its x when drawn.
								int firstWidth = 0;
								int secondWidth = 0;
								int thirdWidth = 0;
								int fourthWidth = 0;
								int firstOffset = 0;
								int secondOffset = 0;
								int thirdOffset = 0;
								int fourthOffset = 0;
								GraphicsBase secondaryShift1Sprite = null;
								GraphicsBase secondaryShift2Sprite = null;
								GraphicsBase secondaryShift3Sprite = null;
								GraphicsBase secondaryShift4Sprite = null;
								int secondaryFirstWidth = 0;
								int secondarySecondWidth = 0;
								int secondaryThirdWidth = 0;
								int secondaryFourthWidth = 0;
								int secondaryFirstOffset = 0;
								int secondarySecondOffset = 0;
								int secondaryThirdOffset = 0;
								int secondaryFourthOffset = 0;

								GraphicsBase textShift1Sprite = (overlayDef1
										.getFirstSprite(
												0,
												BaseDefinition.renderer));
								int maxSpriteHeight = 0;

								if (textShift1Sprite != null) {
									firstWidth = textShift1Sprite.getOffset();
									int spriteHeight = textShift1Sprite.getRowCount();
									if (maxSpriteHeight < spriteHeight) {
										maxSpriteHeight = spriteHeight;
									}
									textShift1Sprite
											.readPixels(FlagHolder2.pixels);
									firstOffset = FlagHolder2.pixels[0];
								}

								GraphicsBase textShift2Sprite = (overlayDef1
										.getSecondSprite(
												-2010,
												BaseDefinition.renderer));
								if (textShift2Sprite != null) {
									secondWidth = textShift2Sprite.getOffset();
									int spriteHeight = textShift2Sprite.getRowCount();
									textShift2Sprite
											.readPixels(FlagHolder2.pixels);
									if (maxSpriteHeight < spriteHeight) {
										maxSpriteHeight = spriteHeight;
									}
									secondOffset = FlagHolder2.pixels[0];
								}

								GraphicsBase textShift3Sprite = (overlayDef1
										.getThirdSprite(
												BaseDefinition.renderer,
												check ^ 0xffffd355));
								if (textShift3Sprite != null) {
									thirdWidth = textShift3Sprite.getOffset();
									int spriteHeight = textShift3Sprite.getRowCount();
									if (spriteHeight > maxSpriteHeight) {
										maxSpriteHeight = spriteHeight;
									}
									textShift3Sprite
											.readPixels(FlagHolder2.pixels);
									thirdOffset = FlagHolder2.pixels[0];
								}

								GraphicsBase textShift4Sprite = (overlayDef1
										.getFourthSprite(
												check - 1867,
												BaseDefinition.renderer));
								if (textShift4Sprite != null) {
									fourthWidth = textShift4Sprite.getOffset();
									int spriteHeight = textShift4Sprite.getRowCount();
									if (spriteHeight > maxSpriteHeight) {
										maxSpriteHeight = spriteHeight;
									}
									textShift4Sprite
											.readPixels(FlagHolder2.pixels);
									fourthOffset = FlagHolder2.pixels[0];
								}

								if (overlayDef2 != null) {

									secondaryShift1Sprite = overlayDef2
											.getFirstSprite(
													0,
													BaseDefinition.renderer);

									if (secondaryShift1Sprite != null) {
										secondaryFirstWidth = secondaryShift1Sprite
												.getOffset();
										int spriteHeight = secondaryShift1Sprite
												.getRowCount();
										secondaryShift1Sprite
												.readPixels(FlagHolder2.pixels);
										if (spriteHeight > maxSpriteHeight) {
											maxSpriteHeight = spriteHeight;
										}
										secondaryFirstOffset = FlagHolder2.pixels[0];
									}

									secondaryShift2Sprite = overlayDef2
											.getSecondSprite(
													check - 2025,
													BaseDefinition.renderer);
									if (secondaryShift2Sprite != null) {
										secondarySecondWidth = secondaryShift2Sprite
												.getOffset();
										int spriteHeight = secondaryShift2Sprite
												.getRowCount();
										if (spriteHeight > maxSpriteHeight) {
											maxSpriteHeight = spriteHeight;
										}
										secondaryShift2Sprite
												.readPixels(FlagHolder2.pixels);
										secondarySecondOffset = FlagHolder2.pixels[0];
									}

									secondaryShift3Sprite = overlayDef2
											.getThirdSprite(
													BaseDefinition.renderer,
													-11430);
									if (secondaryShift3Sprite != null) {
										secondaryThirdWidth = secondaryShift3Sprite
												.getOffset();
										int spriteHeight = secondaryShift3Sprite
												.getRowCount();
										if (maxSpriteHeight < spriteHeight) {
											maxSpriteHeight = spriteHeight;
										}
										secondaryShift3Sprite
												.readPixels(FlagHolder2.pixels);
										secondaryThirdOffset = FlagHolder2.pixels[0];
									}

									secondaryShift4Sprite = overlayDef2
											.getFourthSprite(
													check ^ 0xfffff8cb,
													BaseDefinition.renderer);
									if (secondaryShift4Sprite != null) {
										secondaryFourthWidth = secondaryShift4Sprite
												.getOffset();
										int spriteHeight = secondaryShift4Sprite
												.getRowCount();
										if (spriteHeight > maxSpriteHeight) {
											maxSpriteHeight = spriteHeight;
										}
										secondaryShift4Sprite
												.readPixels(FlagHolder2.pixels);
										secondaryFourthOffset = FlagHolder2.pixels[0];
									}
								}

								// Default fonts, replaced below only when both the texture-loaded
								// renderer and its font data are non-null, so a partial load keeps
								// the defaults.
								FontRenderer textShift1Renderer = ViewPosition.fontRenderer;
								FontRenderer textShift2Renderer = ViewPosition.fontRenderer;
								FontData textShift1FontData = WidgetLayer.fontData;
								int textShift1TextureId = overlayDef1.textureId;
								FontData textShift2FontData = WidgetLayer.fontData;

								if (textShift1TextureId >= 0) {

									FontRenderer loadedRenderer = TextureDefinition2
											.loadTexture(
													BaseDefinition.renderer,
													true, true, false,
													textShift1TextureId);

									FontData loadedFontData = LoadState
											.loadFontData((byte) -78,
													textShift1TextureId,
													BaseDefinition.renderer);

									if (loadedRenderer != null
											&& loadedFontData != null) {
										textShift1FontData = loadedFontData;
										textShift1Renderer = loadedRenderer;
									}
								}

								if (overlayDef2 != null) {

									int shift2TextureId = overlayDef2.textureId;

									if (shift2TextureId >= 0) {

										FontRenderer loadedRenderer = TextureDefinition2
												.loadTexture(
														BaseDefinition.renderer,
														true, true, false,
														shift2TextureId);

										FontData loadedFontData = LoadState
												.loadFontData((byte) -104,
														shift2TextureId,
														BaseDefinition.renderer);

										if (loadedRenderer != null
												&& loadedFontData != null) {
											textShift2FontData = loadedFontData;
											textShift2Renderer = loadedRenderer;
										}
									}
								}

								String secondaryText = null;
								int secondaryTextWidth = 0;
								String primaryText = overlayDef1
										.getText(
												mobCharacter.textIndicesA[overlayIndex],
												(byte) -121);
								// Widths are measured with the font data actually used for
								// drawing, so layout and drawing agree.
								int primaryTextWidth = (textShift1FontData
										.stringWidth(primaryText, 32));
								if (overlayDef2 != null) {
									secondaryText = (overlayDef2.getText(
											mobCharacter.textIndicesB[overlayIndex],
											(byte) -121));
									secondaryTextWidth = (textShift2FontData
											.stringWidth(secondaryText, 32));
								}

								int primaryRepeat = 0;
								int secondaryRepeat = 0;
								// Middle tiles repeat textWidth / tileWidth + 1 times, which
								// always covers the text: text 45 with tile 10 gives 5 tiles (50
								// pixels), and text 40 also gives 5.
								if (secondWidth > 0) {
									primaryRepeat = primaryTextWidth / secondWidth - -1;
								}

								if (overlayDef2 != null
										&& secondarySecondWidth > 0) {
									secondaryRepeat = 1 + secondaryTextWidth / secondarySecondWidth;
								}

								// horizontal layout: left cap, gap, third sprite, repeated middle, right cap
								int layoutX = 0;
								int firstX = layoutX;

								if (firstWidth > 0) {
									layoutX += firstWidth;
								}

								layoutX += 2;
								int thirdX = layoutX;

								if (thirdWidth > 0) {
									layoutX += thirdWidth;
								}

								int secondX = layoutX;
								int primaryTextX = layoutX;
								int totalWidth;
								// Example: firstWidth 6, thirdWidth 4, secondWidth 10, five tiles,
								// text 45, fourthWidth 6 give firstX 0, thirdX 8, secondX 12,
								// primaryTextX 12 + (50 - 45) / 2 = 14, fourthX 62 and a total of
								// 68.
								if (secondWidth <= 0) {
									totalWidth = layoutX + primaryTextWidth;
								} else {
									int repeatWidth = primaryRepeat * secondWidth;
									primaryTextX += (-primaryTextWidth + repeatWidth) / 2;
									totalWidth = layoutX + repeatWidth;
								}

								int fourthX = totalWidth;
								if (fourthWidth > 0) {
									totalWidth += fourthWidth;
								}

								int secondaryFirstX = 0;
								int secondaryThirdX = 0;
								int secondarySecondX = 0;
								int secondaryFourthX = 0;
								int secondaryTextX = 0;

								// The secondary panel follows the primary after a 2-pixel gap,
								// with another 2-pixel gap between its first and third sprites;
								// without middle tiles its text width is used instead.
								if (overlayDef2 != null) {

									totalWidth += 2;
									secondaryFirstX = totalWidth;
									if (secondaryFirstWidth > 0) {
										totalWidth += secondaryFirstWidth;
									}

									totalWidth += 2;
									secondaryThirdX = totalWidth;
									if (secondaryThirdWidth > 0) {
										totalWidth += secondaryThirdWidth;
									}

									secondaryTextX = totalWidth;
									secondarySecondX = totalWidth;
									if (secondarySecondWidth > 0) {
										int repeatWidth = secondaryRepeat * secondarySecondWidth;
										secondaryTextX += (repeatWidth + -secondaryTextWidth) / 2;
										totalWidth += repeatWidth;
									} else {
										totalWidth += secondaryTextWidth;
									}

									secondaryFourthX = totalWidth;
									if (secondaryFourthWidth > 0) {
										totalWidth += secondaryFourthWidth;
									}
								}

								// remaining counts from duration down to 1. shiftX moves from 0
								// toward startX: startX 40, duration 100 and remaining 25 give 40
								// - 10 = 30. shiftY moves from 0 toward -startY: startY 20 gives 5
								// - 20 = -15.
								int remaining = -ResourceCache8.blinkTimer
										+ mobCharacter.startTimes[overlayIndex];
								int shiftX = overlayDef1.startX
										- overlayDef1.startX * remaining / overlayDef1.duration;
								int shiftY = overlayDef1.startY * remaining
										/ overlayDef1.duration + -overlayDef1.startY;

								// The whole panel is centred on the shifted projected x; its top
								// is 12 pixels above the shifted projected y.
								int centerX = -(totalWidth >> 1)
										+ (ItemValueHelper.screenCoords[0] + (originX + shiftX));

								int barStartY = shiftY
										+ (ItemValueHelper.screenCoords[1] + originY) - 12;

								int minY = barStartY;
								int maxY = barStartY + maxSpriteHeight;
								// Text baselines sit 15 pixels below the panel top plus each
								// definition's yOffset. minY and maxY grow to cover every sprite
								// and every line of text for the final rectangle.
								int primaryTextY = 15 + barStartY + overlayDef1.yOffset;
								int primaryTop = primaryTextY - textShift1FontData.ascent;
								if (minY > primaryTop) {
									minY = primaryTop;
								}
								int primaryBottom = textShift1FontData.descent + primaryTextY;
								if (maxY < primaryBottom) {
									maxY = primaryBottom;
								}

								int secondaryTextY = 0;

								if (overlayDef2 != null) {
									secondaryTextY = overlayDef2.yOffset + (barStartY + 15);
									int secondaryTop = -textShift2FontData.ascent + secondaryTextY;
									int secondaryBottom = secondaryTextY + textShift2FontData.descent;
									if (secondaryTop < minY) {
										minY = secondaryTop;
									}
									if (maxY < secondaryBottom) {
										maxY = secondaryBottom;
									}
								}

								int alpha = 255;
								// A non-negative fadeStart fades over the last (duration -
								// fadeStart) ticks: duration 100, fadeStart 50 and remaining 25
								// give 6400 / 50 = 128. Remaining 60 gives 307, which draws
								// opaque.
								if (overlayDef1.fadeStart >= 0) {
									alpha = (remaining << 8)
											/ (-overlayDef1.fadeStart + overlayDef1.duration);
								}

								// ~alpha > -256 means alpha < 255, so only 0 to 254 take the
								// translucent path; 255 and above draw opaque.
								if (alpha >= 0 && (~alpha > -256)) {

									// The alpha goes into the top byte of the sprite tint and of
									// both text colours.
									int alphaMask = alpha << 24;
									int tint = alphaMask | 0xffffff;

									if (textShift1Sprite != null) {
										textShift1Sprite.fillShape(
												-firstOffset + (centerX - -firstX),
												barStartY, 0, tint, 1);
									}

									if (textShift3Sprite != null) {
										textShift3Sprite.fillShape(
												centerX + (thirdX + -thirdOffset),
												barStartY, 0, tint, 1);
									}

									if (textShift2Sprite != null) {
										for (int repeat = 0; primaryRepeat > repeat; repeat++) {
											textShift2Sprite
													.fillShape(
															secondWidth * repeat
																	+ (-secondOffset + centerX)
																	+ secondX,
															barStartY, 0, tint,
															1);
										}
									}

									if (textShift4Sprite != null) {
										textShift4Sprite.fillShape(
												-fourthOffset + centerX + fourthX,
												barStartY, 0, tint, 1);
									}

									textShift1Renderer.drawText(3,
											centerX + primaryTextX,
											primaryText, primaryTextY, 0,
											alphaMask | overlayDef1.colour);

									if (overlayDef2 != null) {

										if (secondaryShift1Sprite != null) {
											secondaryShift1Sprite
													.fillShape(
															-secondaryFirstOffset + secondaryFirstX + centerX,
															barStartY, 0, tint, 1);
										}

										if (secondaryShift3Sprite != null) {
											secondaryShift3Sprite
													.fillShape(
															-secondaryThirdOffset + centerX + secondaryThirdX,
															barStartY, 0, tint, 1);
										}

										if (secondaryShift2Sprite != null) {
											for (int repeat = 0; repeat < secondaryRepeat; repeat++) {
												secondaryShift2Sprite
														.fillShape(
																-secondarySecondOffset + secondarySecondX
																		+ (centerX - -(secondarySecondWidth * repeat)),
																barStartY, 0, tint, 1);
											}
										}

										if (secondaryShift4Sprite != null) {
											secondaryShift4Sprite
													.fillShape(
															secondaryFourthX + (centerX + -secondaryFourthOffset),
															barStartY, 0, tint, 1);
										}

										textShift2Renderer.drawText(3,
												secondaryTextX + centerX,
												secondaryText,
												secondaryTextY, 0,
												overlayDef2.colour | alphaMask);
									}
								} else {
									// Opaque path: same positions, plain sprite draws, and text
									// colours with a full top byte.
									if (textShift1Sprite != null) {
										textShift1Sprite.fillPixelSimple(
												centerX - -firstX + -firstOffset,
												barStartY);
									}

									if (textShift3Sprite != null) {
										textShift3Sprite.fillPixelSimple(
												-thirdOffset + (thirdX + centerX),
												barStartY);
									}

									if (textShift2Sprite != null) {
										for (int repeat = 0; primaryRepeat > repeat; repeat++) {
											textShift2Sprite
													.fillPixelSimple(
															-secondOffset
																	+ (centerX - (-secondX - repeat * secondWidth)),
															barStartY);
										}
									}

									if (textShift4Sprite != null) {
										textShift4Sprite.fillPixelSimple(
												-fourthOffset + fourthX + centerX,
												barStartY);
									}

									textShift1Renderer.drawText(3,
											primaryTextX + centerX,
											primaryText, primaryTextY, 0,
											0xff000000 | overlayDef1.colour);

									if (overlayDef2 != null) {

										if (secondaryShift1Sprite != null) {
											secondaryShift1Sprite
													.fillPixelSimple(
															-secondaryFirstOffset + centerX - -secondaryFirstX,
															barStartY);
										}

										if (secondaryShift3Sprite != null) {
											secondaryShift3Sprite
													.fillPixelSimple(
															-secondaryThirdOffset + secondaryThirdX + centerX,
															barStartY);
										}

										if (secondaryShift2Sprite != null) {
											for (int repeat = 0; repeat < secondaryRepeat; repeat++) {
												secondaryShift2Sprite
														.fillPixelSimple(
																-secondarySecondOffset + centerX + secondarySecondX
																		- -(secondarySecondWidth * repeat),
																barStartY);
											}
										}

										if (secondaryShift4Sprite != null) {
											secondaryShift4Sprite
													.fillPixelSimple(
															-secondaryFourthOffset + centerX + secondaryFourthX,
															barStartY);
										}

										textShift2Renderer.drawText(3,
												centerX + secondaryTextX,
												secondaryText,
												secondaryTextY, 0,
												overlayDef2.colour | 0xff000000);
									}
								}

								// Right and bottom are widened by one pixel.
								NodeCursor.fillTileColors(minY, centerX + totalWidth,
										check ^ 0xf, centerX, 1 + maxY);

							}
						}
					}
				}
			}
		}

		// Each entry pairs a source and a target index; values below 2048 are player ids, and
		// larger values are NPC keys after subtracting 2048, so 2050 is NPC key 2.
		for (int highlightIndex = 0; highlightIndex < ActorLinks.lastUpdate; highlightIndex++) {

			int sourceIndex = Bounds2.actorIndices[highlightIndex];

			Actor attacker;
			if (sourceIndex < 2048) {
				attacker = PlayerList.players[sourceIndex];
			} else {
				attacker = ((NpcHolder) ObjectDefinition2.npcTable
						.get((-2048 + sourceIndex), 81)).npc;
			}

			int targetIndex = ActorIndices.secondaryIndices[highlightIndex];

			Actor target;
			if (targetIndex < 2048) {
				target = PlayerList.players[targetIndex];
			} else {
				target = ((NpcHolder) ObjectDefinition2.npcTable
						.get((-2048 + targetIndex), check ^ 0xffffffaa)).npc;
			}

			// attacker.lifetime is decremented before the call, once per call of this method.
			ClanPanel.drawItemSlot(false, viewMode, viewWidth, target,
					attacker, originY, --attacker.lifetime, viewHeight,
					viewScale, originX);

		}

		// Height of one message line plus a 2-pixel gap.
		int lineSpacing = DataPayload.font.descent + DataPayload.font.ascent - -2;

		for (int overlayIndex = 0; OverlayState.pendingCount > overlayIndex; overlayIndex++) {

			int screenX = ShaderBase.overlayX[overlayIndex];
			int screenY = ShaderBase.overlayY[overlayIndex];
			int halfTextWidth = ShaderBase.halfWidths[overlayIndex];

			// push the message up until it no longer overlaps an earlier one
			boolean collision = true;

			// Earlier messages already have their final y. When a later one overlaps one of them
			// in both x and y and sits below its raised line, it moves to that message's y minus
			// lineSpacing. Each move lowers screenY, so the loop ends. Earlier y 100, spacing 14,
			// new y 105 with overlapping x: it moves to 86, and at 86 the last test fails.
			while (collision) {

				collision = false;

				for (int otherIndex = 0; overlayIndex > otherIndex; otherIndex++) {

					if (-lineSpacing + ShaderBase.overlayY[otherIndex] < (screenY + 2)
							&& -lineSpacing + screenY < (ShaderBase.overlayY[otherIndex] - -2)
							&& (ShaderBase.overlayX[otherIndex] - -ShaderBase.halfWidths[otherIndex]) > (-halfTextWidth + screenX)
							&& (halfTextWidth + screenX) > (ShaderBase.overlayX[otherIndex] - ShaderBase.halfWidths[otherIndex])
							&& (-lineSpacing + ShaderBase.overlayY[otherIndex]) < screenY) {

						collision = true;
						screenY = (-lineSpacing + ShaderBase.overlayY[otherIndex]);
					}
				}
			}

			// The moved y is stored so later messages test against it.
			ShaderBase.overlayY[overlayIndex] = screenY;

			String loginMessage = ShaderBase.overlayStates[overlayIndex]
					.getLoginMessage(check ^ 0xfffffff0);

			int totalTextWidth = DataPayload.font.stringWidth(loginMessage, 32);

			// Text rectangle before style adjustments; each style below centres it or widens it by
			// its extra margin.
			int textLeft = screenX + originX;
			int textTop = -DataPayload.font.ascent + (originY + screenY);
			int textRight = textLeft - -totalTextWidth;
			int textBottom = screenY + (originY - -DataPayload.font.descent);

			// With layerCount 0 the message gets its own colour and style; otherwise it is drawn
			// centred with the fixed colour -256.
			if (TextureSet.layerCount == 0) {

				int colour = 16776960;

				int valueA = ShaderBase.overlayStates[overlayIndex]
						.getValueA(check - 15);

				// valueA 0 to 5 take a colour from ModelCache3.colours; 6, 7 and 8 switch between
				// two constants every 10 ticks (blinkTimer % 20 < 10).
				if (valueA < 6) {
					colour = ModelCache3.colours[valueA];
				}

				if (valueA == 6) {

					if (ResourceCache8.blinkTimer % 20 < 10) {
						colour = 16711680;
					} else {
						colour = 16776960;
					}
				}

				if (valueA == 7) {
					if (ResourceCache8.blinkTimer % 20 < 10) {
						colour = 255;
					} else {
						colour = 65535;
					}
				}

				if (valueA == 8) {
					if (ResourceCache8.blinkTimer % 20 < 10) {
						colour = 45056;
					} else {
						colour = 8454016;
					}
				}

				if (valueA == 9) {

					// valueA 9 to 11 compute progress as 150 - valueB * 150 / valueC, then pick a
					// colour piecewise over 0-49, 50-99 and 100-149; valueB 30 and valueC 60 give
					// 75.
					int prayerProgress = 150
							- (ShaderBase.overlayStates[overlayIndex]
									.getValueB(check - 15) * 150 / ShaderBase.overlayStates[overlayIndex]
									.getValueC(check ^ 0xffffffa2));

					if (prayerProgress < 50) {
						colour = 16711680 + prayerProgress * 1280;
					} else if (prayerProgress >= 100) {
						if (prayerProgress < 150) {
							colour = 65280 + (prayerProgress * 5 - 500);
						}
					} else {
						colour = 16776960 - (327680 * prayerProgress
								- 16384000);
					}
				}

				if (valueA == 10) {

					int prayerProgress = 150
							- (150
									* ShaderBase.overlayStates[overlayIndex]
											.getValueB(check - 15) / ShaderBase.overlayStates[overlayIndex]
										.getValueC(check ^ 0x53));

					if (prayerProgress < 50) {
						colour = 16711680 + prayerProgress * 5;
					} else if (prayerProgress < 100) {
						colour = 16384000 - 327680 * prayerProgress + 16711935;
					} else if (prayerProgress < 150) {
						colour = ((327680 * prayerProgress) - 32768000 + 255
								- prayerProgress * 5 + 500);
					}
				}

				if (valueA == 11) {

					int prayerProgress = 150
							- (ShaderBase.overlayStates[overlayIndex]
									.getValueB(0) * 150 / ShaderBase.overlayStates[overlayIndex]
									.getValueC(check + 99));

					if (prayerProgress < 50) {
						colour = 16777215 - prayerProgress * 327685;
					} else if (prayerProgress >= 100) {
						if (prayerProgress < 150) {
							colour = 16777215 - 327680 * (prayerProgress - 100);
						}
					} else {
						colour = 65280 + 327685 * (prayerProgress - 50);
					}
				}

				// -16777216 is 0xff000000, so the colour is made fully opaque whatever branch
				// chose it.
				colour |= -16777216;

				// valueD picks the style: 0 centred, 1 and 2 wave effects (5 pixels added above
				// and below), 3 shake (7 pixels), 4 scroll, and 5 vertical slide; other values
				// draw nothing but still pass a rectangle on.
				int style = ShaderBase.overlayStates[overlayIndex].getValueD(-1);

				if (0 == style) {

					textLeft -= totalTextWidth >> 1;

					textRight -= totalTextWidth >> 1;

					Fonts.fontRenderer.drawCentred((byte) -62, loginMessage,
							-16777216,
							screenX + originX,
							colour, screenY + originY);

				}

				if (1 == style) {

					textLeft -= totalTextWidth >> 1;

					textRight -= totalTextWidth >> 1;

					Fonts.fontRenderer.drawWave(originX - -screenX, loginMessage,
							ResourceCache8.blinkTimer,
							-16777216, colour, true,
							screenY + originY);

					textTop -= 5;
					textBottom += 5;
				}

				if (style == 2) {

					textRight -= -5 + (totalTextWidth >> 1);
					Fonts.fontRenderer
							.drawWave2(true, -16777216, (screenX + originX),
									loginMessage,
									originY - -screenY,
									colour, ResourceCache8.blinkTimer);

					textLeft -= (totalTextWidth >> 1) + 5;
					textBottom += 5;
					textTop -= 5;
				}

				if (style == 3) {

					int value = ShaderBase.overlayStates[overlayIndex]
							.getValueB(0);

					int value2 = ShaderBase.overlayStates[overlayIndex]
							.getValueC(-87);

					value = 150 - (value * 150 / value2);

					textTop -= 7;

					textBottom += 7;

					textLeft -= totalTextWidth >> 1;

					textRight -= totalTextWidth >> 1;
					Fonts.fontRenderer.drawShake(screenY + originY, colour,
							2, ResourceCache8.blinkTimer, value, (screenX + originX),
							loginMessage, -16777216);
				}

				if (style == 4) {

					int value = ShaderBase.overlayStates[overlayIndex]
							.getValueB(0);

					int value2 = ShaderBase.overlayStates[overlayIndex]
							.getValueC(check + 70);

					value = 150 - (value * 150 / value2);

					// Progress 0 starts the text 50 pixels right of the anchor; progress 150
					// shifts it by 100 plus its width, so it ends 50 pixels left of the anchor,
					// inside the fillRect span of x - 50 to x + 50.
					int shiftX = ((100 + DataPayload.font.stringWidth(
							loginMessage, 32)) * value / 150);

					BaseDefinition.renderer.fillRect(-50 + (screenX + originX),
							originY, screenX + (originX + 50),
							viewHeight + originY);

					textLeft += (-shiftX + 50);

					textRight += (50 - shiftX);

					Fonts.fontRenderer.drawText(3, (-shiftX + (originX - -screenX + 50)),
							loginMessage,
							(originY + screenY),
							-16777216, colour);

					BaseDefinition.renderer.clearRect(originX, originY, originX
							- -viewWidth, viewHeight + originY);

				}

				if (style == 5) {

					int value = ShaderBase.overlayStates[overlayIndex]
							.getValueB(check ^ 0xf);

					int value2 = ShaderBase.overlayStates[overlayIndex]
							.getValueC(-115);

					value = 150 - (value * 150 / value2);

					// The slide offset is value - 25 below 25, value - 125 above 125 and 0
					// between; value 10 gives -15. The text rectangle moves by the same offset.
					int textOffset = 0;
					if (value < 25) {
						textOffset = value - 25;
					} else if (value > 125) {
						textOffset = -125 + value;
					}

					int lineHeight = DataPayload.font.descent + DataPayload.font.ascent;

					BaseDefinition.renderer.fillRect(originX, -1 + (-lineHeight + originY - -screenY),
							originX + viewWidth, 5 + (originY - -screenY));

					Fonts.fontRenderer.drawCentred((byte) -52,
							loginMessage,
							-16777216,
							screenX + originX,
							colour, originY - (-screenY - textOffset));

					textTop += textOffset;

					textBottom += textOffset;

					textLeft -= totalTextWidth >> 1;

					textRight -= totalTextWidth >> 1;

					BaseDefinition.renderer.clearRect(originX, originY, originX - -viewWidth,
							viewHeight + originY);

				}

			} else {

				textRight -= totalTextWidth >> 1;

				textLeft -= totalTextWidth >> 1;

				Fonts.fontRenderer.drawCentred((byte) -72,
						loginMessage,
						-16777216,
						originX - -screenX,
						-256,
						screenY + originY);

			}

			// Right and bottom are widened by one pixel.
			NodeCursor.fillTileColors(textTop,
					(textRight + 1),
					check ^ 0xf, textLeft,
					(1 + textBottom));

		}

	}

	/**
	 * The queues and key table are allocated before attach registers listeners, so an event
	 * arriving right after registration finds them ready; the key table initialisation also runs
	 * before registration.
	 */
	KeyInputHandler(Component component) {
		outputQueue = new NodeDeque();
		keyStates = new boolean[112];
		inputQueue = new NodeDeque();
		try {
			SleepingInputStream.initKeyCodeTable((byte) 107);
			attach(component, (byte) -72);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, ("fca.<init>("
					+ (component != null ? "{...}" : "null") + ')'));
		}
	}
}
