/*
 * Holds the client's settings as one object per setting, builds them from defaults or from a saved
 * byte stream, and writes them back out as a packet. Both constructors set gameType and
 * npcMenuHandler. The first then calls createDefaults(true); the second calls readState, which
 * reads a version byte and parses either the current format (versions 23 to 25) or the legacy
 * format (below 23), falls back to defaults otherwise, and fills any gaps with
 * createDefaults(false). Every load path ends in resetAll, which uses reflection to call
 * setRunning(true) on each field whose type is a MovementController. buildUpdatePacket writes
 * version 25 followed by the values, in the same order readState reads them for that version. The
 * static helpers update the projectile queue and rasterise filled circles.
 */
package unnamed;

import java.lang.reflect.Field;

final class ClientSettings extends BaseData {

	static int pendingIndex = -1;

	static int sharedCount;

	/**
	 * The static initialiser creates this as a three-element array, and clearCache sets it to
	 * null, so any code reading it after clearCache sees null.
	 */
	static int[] flagValues;

	static int defaultValue = 100;

	// cached lookup of MovementController, the base type of every setting field
	static Class movementControllerClass;

	static {
		sharedCount = 0;
		flagValues = new int[3];
	}

	ModeState modeState;
	/**
	 * Never read from the stream. readState and createDefaults build it from modeState's current
	 * mode, so modeState must exist first.
	 */
	ModeState secondaryModeState;
	ToggleSetting toggleSetting;
	CanvasLayout canvasLayout;
	GraphicsQuality graphicsQuality;
	Applet2 applet;
	EventQueue eventQueue;
	ConnectionState connectionState;
	GameStateHandler gameStateHandler;
	SpawnValueTypes spawnValueTypes;
	LevelControl levelControl;
	EffectListB effectList;
	RankSetting rankSetting;
	ClipboardHolder clipboard;
	IdleState idleState;
	/**
	 * Like secondaryModeState, this is built from idleState's current state and is never
	 * serialised; the same holds for nameInputB from nameInput, toggleB from toggleA and
	 * overlayRegionsB from overlayRegionsA.
	 */
	IdleState idleStateB;
	ActionState actionState;
	TileMap tileMap;
	ClickTarget clickTarget;
	WidgetLayer widgetLayer;
	PathFinder pathFinder;
	NameInputState nameInput;
	NameInputState nameInputB;
	ToggleSetting2 toggleA;
	ToggleSetting2 toggleB;
	ClientState2 clientState;
	OverlayRegions overlayRegionsA;
	OverlayRegions overlayRegionsB;
	NpcCounter npcCounter;
	SceneResetter sceneResetter;
	Time time;
	CounterWithFlag counterWithFlag;
	ChannelState channelState;
	ClampedSetting clampC;
	ClampedSetting clampD;
	ClampedSetting clampE;
	ClampedSetting clampF;
	ClampedSetting clampG;
	StateFlag stateFlag;
	/**
	 * Neither read nor written by the stream code, so it only ever gets its value from
	 * createDefaults.
	 */
	RunState runState;
	// the 20 settings that the graphics presets set, in the presets' order
	ValueSetting setting4613;
	ValueSetting setting4598;
	ValueSetting setting4606;
	ValueSetting setting4603;
	ValueSetting setting4595;
	ValueSetting setting4586;
	ValueSetting setting4605;
	ValueSetting setting4577;
	ValueSetting setting4572;
	ValueSetting setting4579;
	ValueSetting setting4592;
	ValueSetting setting4601;
	ValueSetting setting4589;
	ValueSetting setting4574;
	ValueSetting setting4578;
	ValueSetting setting4584;
	ValueSetting setting4573;
	ValueSetting setting4580;
	ValueSetting setting4583;
	ValueSetting setting4594;
	// set by ChunkParser.updateViewport, between the presets' 20th and 21st settings
	ValueSetting currentState;
	// settings that other classes read; like the ones above, buildUpdatePacket does not save them
	ValueSetting objectSetting;
	ValueSetting movementB;
	ValueSetting movementC;
	ValueSetting displaySetting;
	ValueSetting statusSource;
	ValueSetting flagState;
	ValueSetting cameraController;
	ValueSetting flagSettingA;
	ValueSetting flagSettingB;
	ValueSetting modeTracker;
	ValueSetting energy;
	ValueSetting stateSlot16;
	ValueSetting stateSlot11;
	ValueSetting stateSlot4;
	ValueSetting mapModeSetting;
	ValueSetting state;
	ValueSetting pathState;
	/**
	 * Built by both constructors from static connection and debug values; isRunEnabled compares
	 * its rating against 96.
	 */
	private NpcMenuHandler npcMenuHandler;
	private BitOps gameType;

	/**
	 * builds a ByteBuffer packet that contains all the settings
	 * @return packet
	 */
	final ByteBuffer buildUpdatePacket(byte b) {
		// The first byte, 25, is the newest version that readState parses with the current-format
		// branch, so a packet built here can be read back by that branch.
		ByteBuffer packet = new ByteBuffer(RasterHandle.getPacketSize(-28498));
		packet.addByte(25, -5608);
		// Each second argument to addByte evaluates to -5608 when b is -36: b - 5572 gives -5608,
		// and -36 ^ 5572 also gives -5608.
		packet.addByte(modeState.getMode((byte) -80), b - 5572);
		packet.addByte(toggleSetting.getValue((byte) -80), -5608);
		packet.addByte(canvasLayout.getMode((byte) -80), -5608);
		packet.addByte(graphicsQuality.getQuality((byte) -80), -5608);
		packet.addByte(applet.getSize((byte) -80), -5608);
		// For any b other than -36 the method returns null, after six bytes have already gone into
		// the discarded buffer.
		if (b != -36)
			return null;
		packet.addByte(eventQueue.getDelay((byte) -80), -5608);
		packet.addByte(connectionState.getState((byte) -80), -5608);
		packet.addByte(gameStateHandler.getCurrentMode((byte) -80), -5608);
		packet.addByte(spawnValueTypes.getSpawnValue((byte) -80), -5608);
		packet.addByte(levelControl.getCurrentLevel((byte) -80), -5608);
		packet.addByte(effectList.getEffectCount((byte) -80), -5608);
		packet.addByte(rankSetting.getLevel((byte) -80), -5608);
		packet.addByte(clipboard.getIndex((byte) -80), -5608);
		packet.addByte(idleState.getState((byte) -80), b ^ 5572);
		packet.addByte(actionState.getStateValue((byte) -80), -5608);
		packet.addByte(tileMap.getTileIndex((byte) -80), -5608);
		packet.addByte(clickTarget.getState((byte) -80), -5608);
		packet.addByte(widgetLayer.getLevel((byte) -80), -5608);
		packet.addByte(pathFinder.getState((byte) -80), b ^ 5572);
		packet.addByte(nameInput.getMode((byte) -80), b ^ 5572);
		packet.addByte(toggleA.getValue((byte) -80), -5608);
		packet.addByte(clientState.getClientState((byte) -80), b - 5572);
		packet.addByte(overlayRegionsA.getMode((byte) -80), -5608);
		packet.addByte(npcCounter.getCounter((byte) -80), b ^ 5572);
		packet.addByte(sceneResetter.getState((byte) -80), -5608);
		packet.addByte(time.getTime((byte) -80), -5608);
		packet.addByte(counterWithFlag.getCurrentValue((byte) -80), -5608);
		packet.addByte(channelState.getCount((byte) -80), -5608);
		packet.addByte(clampC.getValue((byte) -80), -5608);
		packet.addByte(clampG.getValue((byte) -80), -5608);
		packet.addByte(clampD.getValue((byte) -80), -5608);
		packet.addByte(clampF.getValue((byte) -80), -5608);
		packet.addByte(clampE.getValue((byte) -80), -5608);
		packet.addByte(stateFlag.getValue((byte) -80), -5608);
		return packet;
	}

	static final void setSharedStream(FontRenderer fontRenderer) {
		LocConfig.fontRenderer = fontRenderer;
	}

	/**
	 * Applies arg to the given controller, clears the static caches unless cycle is 7, then sets
	 * every setting running again.
	 */
	final void applyState(MovementController bgMode, int arg, int cycle) {
		try {
			bgMode.applyMode(arg, (byte) -124);
			// clearCache with -75 only nulls flagValues, because -75 is below the -66 threshold
			// that would also clear the font renderer.
			if (cycle != 7)
				clearCache((byte) -75);
			// With 24, resetAll leaves pathFinder in place.
			resetAll((byte) 24);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hja.A(" + (bgMode != null ? "{...}" : "null") + ',' + arg + ',' + cycle + ')');
		}
	}

	/**
	 * Walks every node in ClientConnection.connectionQueue once per call, retires expired
	 * projectiles, and for projectiles that have started it retargets them at their owner before
	 * advancing them and placing them in the tile grid.
	 */
	static final void updateSpotAnimations(int offset) {
		// Any offset other than -32707 calls clearCache(-21), which also clears
		// LocConfig.fontRenderer because -21 is at least -66.
		if (offset != -32707)
			clearCache((byte) -21);
		ComponentBinder spotAnimationNode = (ComponentBinder) ClientConnection.connectionQueue
				.getFirst(-1001);
		while (spotAnimationNode != null) {
			Projectile spotAnimation = spotAnimationNode.projectile;
			// A projectile whose flightTime is already behind blinkTimer is deactivated and its
			// models are released. It is not advanced in this call.
			if (ResourceCache8.blinkTimer > spotAnimation.flightTime) {
				spotAnimationNode.setActive(false);
				spotAnimation.releaseModels((byte) 67);
			} else if (spotAnimation.startDelay <= ResourceCache8.blinkTimer) {
				// Reached only when startDelay <= blinkTimer. Projectiles whose startDelay is
				// still ahead are left untouched in the queue and checked again on the next call.
				spotAnimation.updateTargetPosition((byte) -58);
				// A positive ownerSlot names an NPC at index ownerSlot - 1. On frameCounter 3 it
				// comes from BaseLayout.layouts, otherwise from npcTable.
				if (spotAnimation.ownerSlot > 0) {
					if (EntityRenderer.frameCounter == 3) {
						SceneEntity3 npc = BaseLayout.layouts[spotAnimation.ownerSlot - 1].getEntity((byte) - 87);
						// The target's lastTick must lie in [0, 512 × AsyncArchiveLoader.baseMode)
						// and its sizeX in [0, 512 × MapHeight.height). A target outside either
						// range keeps its previous trajectory.
						if (npc != null && npc.lastTick >= 0 && npc.lastTick < 512 * AsyncArchiveLoader.baseMode) {
							if (npc.sizeX >= 0 && npc.sizeX < 512 * MapHeight.height)
								spotAnimation.computeTrajectory(npc.sizeX, -spotAnimation.endDelay + WidgetRenderCache.getTileValue(116, spotAnimation.plane, npc.sizeX, npc.lastTick), npc.lastTick, ResourceCache8.blinkTimer, -4);
						}
					} else {
						NpcHolder holder = (NpcHolder) ObjectDefinition2.npcTable
								.get((-1 + (spotAnimation.ownerSlot)), 89);
						if (holder != null) {
							SceneEntity3 npc = holder.npc;
							if (npc.lastTick >= 0 && npc.lastTick < 512 * AsyncArchiveLoader.baseMode) {
								if (npc.sizeX >= 0 && 512 * MapHeight.height > npc.sizeX)
									spotAnimation.computeTrajectory(npc.sizeX, (-spotAnimation.endDelay + WidgetRenderCache.getTileValue(119, spotAnimation.plane, npc.sizeX, npc.lastTick)), npc.lastTick, ResourceCache8.blinkTimer, -4);
							}
						}
					}
				}
				if (spotAnimation.ownerSlot < 0) {
					// A negative ownerSlot names a player: ownerSlot -1 gives index 0, and -5
					// gives index 4. The local player's index reads InterfaceState.localPlayer
					// instead of PlayerList.players.
					int playerIndex = -spotAnimation.ownerSlot - 1;
					SceneEntity3 player;
					if (playerIndex == (Effect.myPlayerIndex))
						player = InterfaceState.localPlayer;
					else
						player = PlayerList.players[playerIndex];
					// Same range checks as for NPCs. The last argument, offset + 32703, equals the
					// -4 used in the NPC branches when offset is -32707.
					if (player != null && player.lastTick >= 0 && (player.lastTick < (AsyncArchiveLoader.baseMode * 512)) && player.sizeX >= 0 && (player.sizeX < MapHeight.height * 512))
						spotAnimation.computeTrajectory(player.sizeX,
								-spotAnimation.endDelay + WidgetRenderCache.getTileValue(102, spotAnimation.plane,
										player.sizeX, player.lastTick),
								player.lastTick, ResourceCache8.blinkTimer, offset + 32703);
				}
				// Every started projectile is advanced and added to the tile grid, whether or not
				// its owner was found in range.
				spotAnimation.advanceTrajectory((byte) 28, GameState2.tick);
				SceneEntity3.addToTileGrid(spotAnimation, true);
			}
			// Fetched after the node is handled, so deactivating a node inside the loop does not
			// stop the walk.
			spotAnimationNode = (ComponentBinder) ClientConnection.connectionQueue.next(100);
		}
	}

	/**
	 * With i equal to 192 this returns the gameType passed to the constructor without further
	 * calls.
	 */
	final BitOps getGameType(int i) {
		if (i != 192)
			getDisplayInfo(-22);
		return gameType;
	}

	/**
	 * Returns true only when nameInputB is enabled, its mode is 0 and the menu handler's rating is
	 * below 96. Any one of these failing returns false.
	 */
	final boolean isRunEnabled(int i) {
		if (i != 0)
			getGameType(-68);
		if (!nameInputB.isEnabled((byte) -128))
			return false;
		if (nameInputB.getMode((byte) -80) != 0)
			return false;
		if (npcMenuHandler.getRating(117) >= 96)
			return false;
		return true;
	}

	/**
	 * Loads settings from stream. No stream or no payload gives full defaults. Versions 23 to 25
	 * use the current layout, versions above 25 fall back to full defaults, and versions below 23
	 * use readLegacyState. Every branch then calls resetAll.
	 */
	private final void readState(ByteBuffer stream, int i) {
		try {
			// The constructor passes -59, so toggleA is kept. Any i above -46 clears it, and the
			// later steps then rebuild it.
			if (i > -46)
				toggleA = null;
			if (stream == null || stream.payload == null) {
				createDefaults(true, (byte) -116);
			} else {
				int version = stream.readUnsignedByte(-118);
				// Example: version 24 reads rankSetting but not tileMap, and createDefaults(false)
				// at the end gives tileMap its default value.
				if (version >= 23) {
					if (version > 25)
						createDefaults(true, (byte) -107);
					else {
						modeState = new ModeState(stream.readUnsignedByte(-109), this);
						// These secondary objects copy the value just read and take no byte of
						// their own, so the stream holds one byte per primary setting only.
						secondaryModeState = new ModeState(modeState.getMode((byte) -80), this);
						toggleSetting = new ToggleSetting(stream.readUnsignedByte(-29), this);
						canvasLayout = new CanvasLayout(stream.readUnsignedByte(-105), this);
						graphicsQuality = new GraphicsQuality(stream.readUnsignedByte(-31), this);
						applet = new Applet2(stream.readUnsignedByte(-37), this);
						eventQueue = new EventQueue(stream.readUnsignedByte(-31), this);
						connectionState = new ConnectionState(stream.readUnsignedByte(-115), this);
						gameStateHandler = new GameStateHandler(stream.readUnsignedByte(-28), this);
						spawnValueTypes = new SpawnValueTypes(stream.readUnsignedByte(-60), this);
						levelControl = new LevelControl(stream.readUnsignedByte(-81), this);
						effectList = new EffectListB(stream.readUnsignedByte(-126), this);
						if (version >= 24)
							rankSetting = new RankSetting(stream.readUnsignedByte(-100), this);
						clipboard = new ClipboardHolder(stream.readUnsignedByte(-65), this);
						idleState = new IdleState(stream.readUnsignedByte(-10), this);
						idleStateB = new IdleState(idleState.getState((byte) -80), this);
						actionState = new ActionState(stream.readUnsignedByte(-77), this);
						if (version >= 25)
							tileMap = new TileMap(stream.readUnsignedByte(-65), this);
						clickTarget = new ClickTarget(stream.readUnsignedByte(-73), this);
						widgetLayer = new WidgetLayer(stream.readUnsignedByte(-71), this);
						pathFinder = new PathFinder(stream.readUnsignedByte(-123), this);
						nameInput = new NameInputState(stream.readUnsignedByte(-74), this);
						nameInputB = new NameInputState(nameInput.getMode((byte) -80), this);
						toggleA = new ToggleSetting2(stream.readUnsignedByte(-74), this);
						toggleB = new ToggleSetting2(toggleA.getValue((byte) -80), this);
						clientState = new ClientState2(stream.readUnsignedByte(-106), this);
						overlayRegionsA = new OverlayRegions(stream.readUnsignedByte(-18), this);
						overlayRegionsB = new OverlayRegions(overlayRegionsA.getMode((byte) -80), this);
						npcCounter = new NpcCounter(stream.readUnsignedByte(-67), this);
						sceneResetter = new SceneResetter(stream.readUnsignedByte(-96), this);
						time = new Time(stream.readUnsignedByte(-81), this);
						counterWithFlag = new CounterWithFlag(stream.readUnsignedByte(-124), this);
						channelState = new ChannelState(stream.readUnsignedByte(-123), this);
						clampC = new ClampedSetting(stream.readUnsignedByte(-51), this);
						clampG = new ClampedSetting(stream.readUnsignedByte(-92), this);
						clampD = new ClampedSetting(stream.readUnsignedByte(-72), this);
						clampF = new ClampedSetting(stream.readUnsignedByte(-43), this);
						clampE = new ClampedSetting(stream.readUnsignedByte(-63), this);
						stateFlag = new StateFlag(stream.readUnsignedByte(-113), this);
						// Fills only what the stream could not provide: rankSetting before version
						// 24, tileMap before 25, and every field that is not serialised.
						createDefaults(false, (byte) 96);
					}
				} else {
					try {
						// If the legacy parse throws, createDefaults(true) discards every value
						// read so far. The createDefaults(false) that follows then changes
						// nothing, because every field is already set.
						readLegacyState(version, stream, -16);
					} catch (Exception e) {
						createDefaults(true, (byte) 122);
					}
					createDefaults(false, (byte) -97);
				}
			}
			// Runs on every path, including the defaults paths, so each setting is set running
			// once loading finishes.
			resetAll((byte) 24);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hja.C(" + (stream != null ? "{...}" : "null") + ',' + i + ')');
		}
	}

	/**
	 * Fills a solid circle row by row with the midpoint method, in mirrored pairs of rows. Rows
	 * centerY - radius to centerY + radius must exist in SliderLayout.rows, since no bounds are
	 * checked. Example, radius 2: row centerY spans ±2, rows ±1 span ±2, rows ±2 span ±1.
	 */
	static final void fillCircleRows(int centerX, int color, int centerY, int radius, byte b) {
		// Midpoint state: d tracks the error and dX steps through odd numbers 1, 3, 5..., so the
		// running sum of dX follows x².
		int x = 0, y = radius;
		int d = -radius, dX = -1;
		// Fills the centre row from centerX - radius to centerX + radius. The fourth argument is
		// the right edge and the fifth is the left edge.
		RotatedSprite.fillArray(color, SliderLayout.rows[centerY], 0,
				centerX - -radius, -radius + centerX);
		while (x < y) {
			// Trace for radius 2: the first pass gives dX 1, d -1, x 1, and the rows ±1 get the
			// span ±2. The second pass gives dX 3, d 2, x 2, so the rows ±1 get ±2 again, y
			// becomes 1 and the rows ±2 get ±1.
			d += dX += 2;
			x++;
			// When d turns non-negative, y steps down and the rows at ±y are filled with span ±x.
			// This covers the octant that the ±x rows below do not reach.
			if (d >= 0) {
				d -= (--y) << 1;
				int[] rowA = SliderLayout.rows[centerY + y];
				int[] rowB = SliderLayout.rows[centerY + -y];
				int xRight = centerX - -x;
				int xLeft = -x + centerX;
				RotatedSprite.fillArray(color, rowA, 0, xRight, xLeft);
				RotatedSprite.fillArray(color, rowB, 0, xRight, xLeft);
			}
			// Each pass fills the mirrored rows centerY ± x with the span ±y. The loop stops once
			// x reaches y.
			int xRight = y + centerX;
			int xLeft = -y + centerX;
			int[] rowA = SliderLayout.rows[centerY - -x];
			int[] rowB = SliderLayout.rows[centerY + -x];
			RotatedSprite.fillArray(color, rowA, 0, xRight, xLeft);
			RotatedSprite.fillArray(color, rowB, 0, xRight, xLeft);
		}
	}

	/**
	 * Always sets flagValues to null. Only b values of -66 or more also clear the shared font
	 * renderer.
	 */
	public static void clearCache(byte b) {
		if (b >= -66) {
			setSharedStream(null);
		}
		flagValues = null;
	}

	/**
	 * reads the settings of save formats older than version 23
	 */
	private final void readLegacyState(int version, ByteBuffer stream, int code) {
		try {
			// Fields are read in a fixed legacy order. Settings this format lacks, such as
			// rankSetting and tileMap, stay null until createDefaults(false) in readState fills
			// them.
			canvasLayout = new CanvasLayout(stream.readUnsignedByte(-81), this);
			toggleA = new ToggleSetting2(stream.readUnsignedByte(-92), this);
			// The stored value is one lower than the current format's, so 1 is added. A stored 0
			// becomes 1.
			idleState = new IdleState(stream.readUnsignedByte(-77) + 1, this);
			gameStateHandler = new GameStateHandler(stream.readUnsignedByte(code ^ 0x37), this);
			widgetLayer = new WidgetLayer(stream.readUnsignedByte(-77), this);
			spawnValueTypes = new SpawnValueTypes(stream.readUnsignedByte(-65), this);
			applet = new Applet2(stream.readUnsignedByte(-35), this);
			// This byte, and the other reads whose results are not assigned, are skipped to keep
			// the stream aligned with later fields.
			stream.readUnsignedByte(-47);
			clickTarget = new ClickTarget(stream.readUnsignedByte(-127), this);
			int effectCountA = stream.readUnsignedByte(-64);
			int effectCountB = 0;
			if (version >= 17)
				effectCountB = stream.readUnsignedByte(-47);
			// Keeps the larger of the two counts. Before version 17 only the first count exists,
			// since the second stays 0.
			effectList = new EffectListB(effectCountB >= effectCountA ? effectCountB : effectCountA, this);
			int defaultFlag = 1;
			int enabledB = 1;
			int enabledA;
			// Each flag counts as set only when its byte is exactly 1. Before version 2 an extra
			// trailing byte is read and discarded.
			if (version >= 2) {
				enabledA = stream.readUnsignedByte(code - 30) == 1 ? 1 : 0;
				if (version >= 17)
					enabledB = stream.readUnsignedByte(code ^ 0x7f) == 1 ? 1 : 0;
			} else {
				enabledA = stream.readUnsignedByte(code - 79) == 1 ? 1 : 0;
				stream.readUnsignedByte(-37);
			}
			// Becomes 1 if either flag was set. For example, flags 0 and 1 give 1.
			levelControl = new LevelControl((enabledB | enabledA) == 0 ? 0 : 1, this);
			clientState = new ClientState2(stream.readUnsignedByte(code + 4), this);
			eventQueue = new EventQueue(stream.readUnsignedByte(-99), this);
			modeState = new ModeState(stream.readUnsignedByte(code ^ 0x1c), this);
			stateFlag = new StateFlag(stream.readUnsignedByte(code ^ 0x73), this);
			clampC = new ClampedSetting(stream.readUnsignedByte(-89), this);
			// Before version 20, clampD copies clampC's value instead of reading a byte.
			if (version < 20)
				clampD = new ClampedSetting(clampC.getValue((byte) -80), this);
			else
				clampD = new ClampedSetting(stream.readUnsignedByte(-42), this);
			clampF = new ClampedSetting(stream.readUnsignedByte(-97), this);
			clampG = new ClampedSetting(stream.readUnsignedByte(-57), this);
			// Before version 21, clampE copies clampF's value.
			if (version < 21)
				clampE = new ClampedSetting(clampF.getValue((byte) -80), this);
			else
				clampE = new ClampedSetting(stream.readUnsignedByte(-37), this);
			if (version >= 1) {
				stream.readUnsignedShort(-9274);
				stream.readUnsignedShort(code - 9258);
			}
			// ~version > -7 holds for version below 6, so this byte exists only in versions 3 to
			// 5.
			if (version >= 3 && ~version > -7)
				stream.readUnsignedByte(-87);
			if (version >= 4)
				clipboard = new ClipboardHolder(stream.readUnsignedByte(-104), this);
			stream.readInt(0);
			if (version >= 6)
				overlayRegionsA = new OverlayRegions(stream.readUnsignedByte(code ^ 0x7a), this);
			if (version >= 7)
				channelState = new ChannelState(stream.readUnsignedByte(code ^ 0x6a), this);
			if (version >= 8)
				stream.readUnsignedByte(-120);
			if (version >= 9)
				graphicsQuality = new GraphicsQuality(stream.readUnsignedByte(-127), this);
			if (version >= 10)
				toggleSetting = new ToggleSetting(stream.readUnsignedByte(-68), this);
			if (version >= 11)
				npcCounter = new NpcCounter(stream.readUnsignedByte(-17), this);
			// From version 12 this replaces the spawnValueTypes read near the start of the record.
			if (version >= 12)
				spawnValueTypes = new SpawnValueTypes(stream.readUnsignedByte(-118), this);
			if (version >= 13)
				connectionState = new ConnectionState(stream.readUnsignedByte(-106), this);
			if (version >= 14)
				nameInput = new NameInputState(stream.readUnsignedByte(-65), this);
			// With code -16 as readState passes it, -16 >= ~version holds for version 15 and
			// above.
			if (code >= ~version)
				time = new Time(stream.readUnsignedByte(-96), this);
			if (version >= 16)
				pathFinder = new PathFinder(stream.readUnsignedByte(-66), this);
			if (version >= 18)
				sceneResetter = new SceneResetter(stream.readUnsignedByte(code ^ 0x41), this);
			if (version >= 19)
				actionState = new ActionState(stream.readUnsignedByte(-72), this);
			if (version >= 22)
				counterWithFlag = new CounterWithFlag(stream.readUnsignedByte(-52), this);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hja.H(" + version + ',' + (stream != null ? "{...}" : "null") + ',' + code + ')');
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
	 * caller inside resetAll needs no handler for it.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}

	/**
	 * With i above 40 this returns the handler that the constructor built.
	 */
	final NpcMenuHandler getDisplayInfo(int i) {
		if (i <= 40)
			getDisplayInfo(-72);
		return npcMenuHandler;
	}

	/**
	 * calls setRunning(true) on every setting field of this object
	 */
	private final void resetAll(byte b) {
		try {
			// field.get returns null for any unset MovementController field, which would make
			// setRunning throw. Every caller runs this after createDefaults or readState has
			// filled the fields.
			Class class_ = getClass();
			Field[] fields = class_.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				// The MovementController lookup runs once and is cached. getDeclaredFields includes private
				// fields but not ones inherited from BaseData. An IllegalAccessException ends the
				// loop silently and leaves later fields as they are.
				if ((movementControllerClass != null ? movementControllerClass
						: (movementControllerClass = classForName("unnamed.MovementController")))
						.isAssignableFrom(field.getType())) {
					MovementController value = (MovementController) field.get(this);
					value.setRunning(true);
				}
			}
			// Every caller shown passes 24, so pathFinder is kept. Any other value clears it.
			if (b != 24)
				pathFinder = null;
		} catch (IllegalAccessException exception) {
			/* empty */
		}
	}

	/**
	 * creates default settings, for all fields when b is set, else only for the missing ones
	 */
	private final void createDefaults(boolean b, byte c) {
		// With b true every field is rebuilt. With b false only null fields are filled. Each
		// primary is built before its secondary copy, because the copy reads the primary's current
		// value.
		if (b || modeState == null)
			modeState = new ModeState(this);
		if (b || secondaryModeState == null) {
			secondaryModeState = new ModeState(modeState.getMode((byte) -80), this);
		}
		if (b || toggleSetting == null)
			toggleSetting = new ToggleSetting(this);
		if (b || canvasLayout == null)
			canvasLayout = new CanvasLayout(this);
		if (b || graphicsQuality == null)
			graphicsQuality = new GraphicsQuality(this);
		if (b || applet == null)
			applet = new Applet2(this);
		if (b || eventQueue == null)
			eventQueue = new EventQueue(this);
		if (b || connectionState == null)
			connectionState = new ConnectionState(this);
		if (b || gameStateHandler == null)
			gameStateHandler = new GameStateHandler(this);
		if (b || spawnValueTypes == null)
			spawnValueTypes = new SpawnValueTypes(this);
		if (b || levelControl == null)
			levelControl = new LevelControl(this);
		if (b || effectList == null)
			effectList = new EffectListB(this);
		if (b || rankSetting == null)
			rankSetting = new RankSetting(this);
		if (b || clipboard == null)
			clipboard = new ClipboardHolder(this);
		if (b || idleState == null)
			idleState = new IdleState(this);
		if (b || idleStateB == null)
			idleStateB = new IdleState(idleState.getState((byte) -80), this);
		if (b || actionState == null)
			actionState = new ActionState(this);
		if (b || tileMap == null)
			tileMap = new TileMap(this);
		if (b || clickTarget == null)
			clickTarget = new ClickTarget(this);
		if (b || widgetLayer == null)
			widgetLayer = new WidgetLayer(this);
		if (b || pathFinder == null)
			pathFinder = new PathFinder(this);
		if (b || nameInput == null)
			nameInput = new NameInputState(this);
		if (b || nameInputB == null)
			nameInputB = new NameInputState(nameInput.getMode((byte) -80), this);
		if (b || toggleA == null)
			toggleA = new ToggleSetting2(this);
		if (b || toggleB == null)
			toggleB = new ToggleSetting2(toggleA.getValue((byte) -80), this);
		if (b || clientState == null)
			clientState = new ClientState2(this);
		if (b || overlayRegionsA == null)
			overlayRegionsA = new OverlayRegions(this);
		if (b || overlayRegionsB == null)
			overlayRegionsB = new OverlayRegions(overlayRegionsA.getMode((byte) -80), this);
		if (b || npcCounter == null)
			npcCounter = new NpcCounter(this);
		if (b || sceneResetter == null)
			sceneResetter = new SceneResetter(this);
		if (b || time == null)
			time = new Time(this);
		if (b || counterWithFlag == null)
			counterWithFlag = new CounterWithFlag(this);
		if (b || channelState == null)
			channelState = new ChannelState(this);
		if (b || clampC == null)
			clampC = new ClampedSetting(this);
		if (b || clampG == null)
			clampG = new ClampedSetting(this);
		if (b || clampD == null)
			clampD = new ClampedSetting(this);
		if (b || clampF == null)
			clampF = new ClampedSetting(this);
		if (b || clampE == null)
			clampE = new ClampedSetting(this);
		if (b || stateFlag == null)
			stateFlag = new StateFlag(this);
		// From runState on, none of these settings is read or written by the stream code, so they
		// always start from these defaults.
		if (b || runState == null)
			runState = new RunState(this);
		if (b || setting4613 == null)
			setting4613 = new ValueSetting(this);
		if (b || setting4598 == null)
			setting4598 = new ValueSetting(this);
		if (b || setting4606 == null)
			setting4606 = new ValueSetting(this);
		if (b || setting4603 == null)
			setting4603 = new ValueSetting(this);
		if (b || setting4595 == null)
			setting4595 = new ValueSetting(this);
		if (b || setting4586 == null)
			setting4586 = new ValueSetting(this);
		if (b || setting4605 == null)
			setting4605 = new ValueSetting(this);
		if (b || setting4577 == null)
			setting4577 = new ValueSetting(this);
		if (b || setting4572 == null)
			setting4572 = new ValueSetting(this);
		if (b || setting4579 == null)
			setting4579 = new ValueSetting(this);
		if (b || setting4592 == null)
			setting4592 = new ValueSetting(this);
		if (b || setting4601 == null)
			setting4601 = new ValueSetting(this);
		if (b || setting4589 == null)
			setting4589 = new ValueSetting(this);
		if (b || setting4574 == null)
			setting4574 = new ValueSetting(this);
		if (b || setting4578 == null)
			setting4578 = new ValueSetting(this);
		if (b || setting4584 == null)
			setting4584 = new ValueSetting(this);
		if (b || setting4573 == null)
			setting4573 = new ValueSetting(this);
		if (b || setting4580 == null)
			setting4580 = new ValueSetting(this);
		if (b || setting4583 == null)
			setting4583 = new ValueSetting(this);
		if (b || setting4594 == null)
			setting4594 = new ValueSetting(this);
		if (b || currentState == null)
			currentState = new ValueSetting(this);
		if (b || objectSetting == null)
			objectSetting = new ValueSetting(this);
		if (b || movementB == null)
			movementB = new ValueSetting(this);
		if (b || movementC == null)
			movementC = new ValueSetting(this);
		if (b || displaySetting == null)
			displaySetting = new ValueSetting(this);
		if (b || statusSource == null)
			statusSource = new ValueSetting(this);
		if (b || flagState == null)
			flagState = new ValueSetting(this);
		if (b || cameraController == null)
			cameraController = new ValueSetting(this);
		if (b || flagSettingA == null)
			flagSettingA = new ValueSetting(this);
		if (b || flagSettingB == null)
			flagSettingB = new ValueSetting(this);
		if (b || modeTracker == null)
			modeTracker = new ValueSetting(this);
		if (b || energy == null)
			energy = new ValueSetting(this);
		if (b || stateSlot16 == null)
			stateSlot16 = new ValueSetting(this);
		if (b || stateSlot11 == null)
			stateSlot11 = new ValueSetting(this);
		if (b || stateSlot4 == null)
			stateSlot4 = new ValueSetting(this);
		if (b || mapModeSetting == null)
			mapModeSetting = new ValueSetting(this);
		if (b || state == null)
			state = new ValueSetting(this);
		if (b || pathState == null)
			pathState = new ValueSetting(this);
	}

	/**
	 * Builds a settings object with all defaults. nameInput is the initial mode given to
	 * nameInputB.
	 */
	ClientSettings(BitOps gameType, int nameInput) {
		try {
			this.gameType = gameType;
			// the last argument is true when the OS name contains "arm"
			npcMenuHandler = new NpcMenuHandler(BitTables.connectionFactory.signed,
					NpcHolder.tileSize, DebugState.debugLevel, ~ConnectionFactory.osName.toLowerCase().indexOf("arm") != 0);
			nameInputB = new NameInputState(nameInput, this);
			createDefaults(true, (byte) -105);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "hja.<init>(" + (gameType != null ? "{...}" : "null") + ',' + nameInput + ')');
		}
	}

	ClientSettings(ByteBuffer stream, BitOps gameType, int nameInput) {
		try {
			this.gameType = gameType;
			// Here the OS name is not lower-cased, so the match is case-sensitive and only a
			// lowercase "arm" sets the flag.
			npcMenuHandler = new NpcMenuHandler(BitTables.connectionFactory.signed,
					NpcHolder.tileSize, DebugState.debugLevel, ~ConnectionFactory.osName.indexOf("arm") != 0);
			nameInputB = new NameInputState(nameInput, this);
			// Passing -59 keeps readState's i > -46 check from clearing toggleA.
			readState(stream, -59);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"hja.<init>(" + (stream != null ? "{...}" : "null") + ',' + (gameType != null ? "{...}" : "null")
					+ ',' + nameInput + ')');
		}
	}
}
