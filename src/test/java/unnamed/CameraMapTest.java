package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.awt.Canvas;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The camera, the minimap and the world map: the arrow keys through the key handler, the
 * stand-in's camera packets (GameCamera) through the client's packet handler, the minimap and the
 * world map's main view drawn by the software renderer from the stand-in's store; then the rules
 * that these rest on.
 */
public class CameraMapTest {

	/** The client's map base: the player's tile 3232 is local tile 48. */
	private static final int BASE = 3184;
	private static final Bytes stream = new Bytes();
	private static final PacketHandler connection = ClientConnection.connection;
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static final Canvas canvas = new Canvas();
	private static GameServer.Session session;
	private static KeyInputHandler keys;
	private static RenderContext3 renderer;
	private static File store;

	@BeforeClass
	public static void enterTheWorld() throws IOException {
		store = store("cameramap", StoreWriter.content());
		session = session("ann", false, fromServer, new int[] {1, 2, 3, 4});
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
		keys = new KeyInputHandler(canvas);
		InterfaceComponent.inputHandler = keys;
		canvas.setSize(765, 503);
		renderer = SoftwareContextFactory.create(canvas, null, 0, null, (byte) 0);
		BaseDefinition.renderer = renderer;
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		InterfaceState.localPlayer = new PlayerEntity();
		InterfaceState.localPlayer.lastTick = InterfaceState.localPlayer.sizeX = 48 * 512 + 256;
		ByteMapRenderer.counter = 11;
		NpcActor.initInterfaceArchives(archive(store, 3), (byte) -71, archive(store, 7), null, archive(store, 8));
		SpriteTransform.loadSprites(archive(store, 8), 100, renderer);
	}

	@AfterClass
	public static void leaveTheWorld() {
		ObjectDefinition2.npcTable.clear(0);
		SyncState.flagCount = 0;
		FriendNameUtils.cachedFriendSlot = RenderFlags.lastSlot = -1;
		ByteMapRenderer.counter = 0;
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		connection.stream = null;
	}

	private static void key(int type, int code) {
		KeyEvent event = new KeyEvent(canvas, type, 0, 0, code, KeyEvent.CHAR_UNDEFINED);
		if (type == KeyEvent.KEY_PRESSED) {
			keys.keyPressed(event);
		} else {
			keys.keyReleased(event);
		}
		keys.processEvents(-100);
	}

	/** Hands what the stand-in sent to the client's packet handler. */
	private static void handle() throws IOException {
		toClient(stream, fromServer);
	}

	private static int pixel(int x, int y) {
		return ((SoftwareRenderContext) renderer).pixels[x + y * 765] & 0xffffff;
	}

	/** The minimap's image: green, and blue on the tile 7 north of the player (its 4 pixels at 242, 242). */
	private static void minimapImage() {
		int[] image = new int[512 * 512];
		java.util.Arrays.fill(image, 0xff00ff00);
		for (int y = 240; y < 244; y++) {
			java.util.Arrays.fill(image, y * 512 + 240, y * 512 + 244, 0xff0000ff);
		}
		UiState.sprite = renderer.drawModel(image, 512, 512, 512, 0, (byte) -23);
	}

	/** Draws the root interface's minimap component, at its place and size as the layout gives them. */
	private static void drawMinimap(int yaw) {
		CameraAngleHolder.yaw = yaw;
		ShakeOffsets.offsetX = ModelIndex.zoom = 0;
		ResourceCache.viewMode = 1;
		InterfaceComponent minimap = CameraController.getChildInterface(GameWorld.GAME_INTERFACE << 16 | GameCamera.MINIMAP, 25899);
		assertEquals(PaintContentType.id, minimap.widthMode);
		minimap.contentType = 580;
		minimap.groupSize = 20;
		minimap.layoutMode = minimap.modelYawOffset = 150;
		renderer.clearRect(0, 0, 765, 503);
		WidgetRenderCache.drawInterfaceComponents(503, false, 0, 0, 765, 0, -1, 0, new InterfaceComponent[] {minimap}, 0, 0);
	}

	@Test
	public void aHeldArrowKeyTurnsTheCameraEachTick() {
		Loader.angleSpeed = 0.0F;
		CameraAngleHolder.yaw = 1000.0F;
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		CameraKeys.check();
		assertEquals(12.0F, Loader.angleSpeed, 0.0F);
		// The follow view's camera update turns by the speed, 6 units of time at a time.
		GlBuffer.updateCamera(2000, 6L);
		assertEquals(1012.0F, CameraAngleHolder.yaw, 0.0F);
		// Released, the key steps the speed no more.
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
		CameraState.cameraDirtyA = false;
		CameraKeys.check();
		assertEquals(12.0F, Loader.angleSpeed, 0.0F);
	}

	@Test
	public void theStandInPlacesTheCameraAndGivesItBack() throws IOException {
		GameCamera.place(session);
		handle();
		assertEquals(2, ResourceCache.viewMode);
		assertEquals(GameCamera.VALUE, CameraDrift.driftX);
		// The camera's tile (48 - 6) and its height above the ground, and the tile it looks at.
		assertEquals(256 + 512 * 42, CameraState.counter2);
		assertEquals(256 + 512 * 42, ObjectCache2.instanceCount);
		assertEquals(WidgetRenderCache.getTileValue(112, ObjectDefinition2.definitionCount, 256 + 512 * 42, 256 + 512 * 42) - GameCamera.HEIGHT, ArchiveHolder.archiveOffset);
		assertEquals(48, RotatedSprite.sharedCounter);
		assertEquals(48, PacketDecoder.cachedCount);
		GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
		handle();
		assertEquals(1, ResourceCache.viewMode);
	}

	@Test
	public void theHintsMarkTheNpcAndATileWhoseHintIsDrawnAboveItWithTheHintSprite() throws IOException {
		GameCamera.command(session, "hint npc");
		GameCamera.command(session, "hint tile");
		handle();
		RenderState npc = ClientState3.renderStates[GameCamera.NPC_HINT], tile = ClientState3.renderStates[GameCamera.TILE_HINT];
		Landscape[] landscapes = ObjectDefinition6.landscapes;
		int width = AsyncArchiveLoader.baseMode, height = MapHeight.height;
		try {
			assertEquals(1, npc.maxX);
			assertEquals(GameMasks.NPC, npc.minX);
			// The tile's centre as the region shift and the draw take it: its x in minY, its y in timeLeft.
			assertEquals(2, tile.maxX);
			assertEquals((session.x - BASE << 9) + 256, tile.minY);
			assertEquals((session.y + GameCamera.HINT_DY - BASE << 9) + 256, tile.timeLeft);
			// The scene's camera, over flat ground.
			ObjectDefinition6.landscapes = null;
			AsyncArchiveLoader.baseMode = MapHeight.height = 104;
			sceneCamera(renderer);
			renderer.clearRect(0, 0, 765, 503);
			LocationGroupLoader.drawHitmarks(0, 256, 0, (byte) -94, 256, 0, 0);
			// The store's yellow square, 12 left of and 28 above the tile's projected point.
			int x = ItemValueHelper.screenCoords[0], y = ItemValueHelper.screenCoords[1];
			assertTrue(x >= 0);
			assertEquals(0xffff00, pixel(x - 4, y - 20));
		} finally {
			ObjectDefinition6.landscapes = landscapes;
			AsyncArchiveLoader.baseMode = width;
			MapHeight.height = height;
			ClientState3.renderStates[GameCamera.NPC_HINT] = ClientState3.renderStates[GameCamera.TILE_HINT] = null;
		}
	}

	@Test
	public void theFocusTurnsThePlacedCamerasRoofRemovalToThePlayersTile() throws IOException {
		GameCamera.place(session);
		GameCamera.command(session, "focus");
		handle();
		ClientSettings settings = ClientHolder.settings;
		ConnectionFactory factory = BitTables.connectionFactory;
		byte[][][] roofs = WorldData.tileFlags, marks = MapFlagStore.flags;
		int width = AsyncArchiveLoader.baseMode, height = MapHeight.height, counter = OffsetX.counter;
		try {
			assertEquals((session.x - BASE << 9) + 256, TerrainDecoder.instanceCount);
			assertEquals((session.y - BASE << 9) + 256, ViewportNode.sharedIndex);
			// In the roof removal's mode (2), with a roof on the player's tile alone, that tile is marked.
			BitTables.connectionFactory = new ConnectionFactory();
			ClientHolder.settings = new ClientSettings(GameConstants.gameType, 0);
			ClientHolder.settings.mapModeSetting.setMode(0, 2);
			AsyncArchiveLoader.baseMode = MapHeight.height = 104;
			WorldData.tileFlags = new byte[4][104][104];
			MapFlagStore.flags = new byte[4][104][104];
			WorldData.tileFlags[0][48][48] = 4;
			OffsetX.counter = 5;
			PathWalker.stepPath(-1600578327);
			assertEquals(1, SettingsState.counts[0]);
			assertEquals(5, MapFlagStore.flags[0][48][48]);
		} finally {
			ClientHolder.settings = settings;
			BitTables.connectionFactory = factory;
			WorldData.tileFlags = roofs;
			MapFlagStore.flags = marks;
			AsyncArchiveLoader.baseMode = width;
			MapHeight.height = height;
			OffsetX.counter = counter;
			GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
			handle();
		}
	}

	@Test
	public void theShakeIsKeptInItsSlotUntilTheCameraReset() throws IOException {
		int slot = GameCamera.SHAKE_SLOT;
		GameCamera.command(session, "shake");
		handle();
		assertTrue(ClientState2.shakeActive[slot]);
		assertEquals(GameCamera.SHAKE_RANGE, OutgoingFrame.shakeIntensity[slot]);
		assertEquals(GameCamera.SHAKE_FREQUENCY, ResourceCache8.shakeFreq[slot]);
		assertEquals(GameCamera.SHAKE_AMPLITUDE, ArchiveEntry.shakeAmount[slot]);
		assertEquals(GameCamera.SHAKE_START, ResourceCache8.offsets[slot]);
		GameCamera.command(session, "camera reset");
		handle();
		assertFalse(ClientState2.shakeActive[slot]);
		assertEquals(1, ResourceCache.viewMode);
	}

	@Test
	public void theStandInsCutsceneIsDecodedAndItsStepsPlaceTheCameraAndEndIt() throws IOException {
		CutsceneLoader.loader = archive(store, 35);
		GameCamera.cutscene(session);
		handle();
		assertEquals(1, EntityRenderer.frameCounter);
		assertEquals(GameCamera.CUTSCENE, Cutscene.id);
		// The client's stage 1 waits for the file; then it holds the actor, no locations and the two steps in time order.
		assertTrue(ScriptSlot.loadCacheGroup(Cutscene.id, 0));
		assertEquals(GameWorld.NPC_DEFINITION, BaseLayout.layouts[0].definitionId);
		assertEquals(0, Transformation.entries.length);
		assertEquals(2, ArrayUtil.nodes.length);
		assertEquals(GameCamera.END, ArrayUtil.nodes[1].count);
		// Stage 3 runs each step once its time has come: the camera at its tile, then the end.
		ArrayUtil.nodes[0].process((byte) -112);
		assertEquals(2, ResourceCache.viewMode);
		assertEquals(GameCamera.CUTSCENE_X, RenderQueue.pendingCount);
		assertEquals(GameCamera.CUTSCENE_TURN << 3, CameraAngleHolder.yaw, 0.0F);
		ArrayUtil.nodes[1].process((byte) -112);
		assertEquals(4, EntityRenderer.frameCounter);
		// Until the region comes, the cutscene's map stays and the player stands off it (its world tile, as the map build shifted it): the view is left black.
		TextureSet.tiles = new MinimapIcon[4][104][104];
		int tile = InterfaceState.localPlayer.lastTick;
		InterfaceState.localPlayer.lastTick = (BASE + 48) * 512;
		try {
			renderer.clearRect(0, 0, 765, 503);
			renderer.queueAlpha(-1, 334, 0, 0, true, 512);
			StringList.renderWorld(0, -8867, true, 0, 334, 512);
			assertEquals(0, pixel(256, 167));
		} finally {
			TextureSet.tiles = null;
			InterfaceState.localPlayer.lastTick = tile;
		}
		EntityRenderer.frameCounter = 0;
		GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
		handle();
	}

	@Test
	public void theMinimapShowsTheMapThePlayerTheNpcsAndTheFlag() {
		minimapImage();
		NpcActor npc = new NpcActor();
		npc.lastTick = InterfaceState.localPlayer.lastTick;
		npc.sizeX = InterfaceState.localPlayer.sizeX + 5 * 512;
		ObjectDefinition2.npcTable.put(73, 9, new NpcHolder(npc));
		NpcIndexArray.npcIndices[0] = 9;
		SyncState.flagCount = 1;
		FriendNameUtils.cachedFriendSlot = 48 - 10;
		RenderFlags.lastSlot = 48;
		drawMinimap(0);
		// The component at 580, 20: its centre the player's white dot, 5 tiles north (20 pixels up) the NPC's yellow one, 10 tiles west the red flag.
		assertEquals(0xffffff, pixel(655, 95));
		assertEquals(0xffff00, pixel(655, 75));
		assertEquals(0xff0000, pixel(615, 95));
		assertEquals(0x00ff00, pixel(600, 40));
		assertEquals(0x0000ff, pixel(655, 67));
	}

	@Test
	public void theCompassTurnsWithTheCameraAndTheMinimapsStatusBlacksItOut() throws IOException {
		InterfaceComponent compass = CameraController.getChildInterface(GameWorld.GAME_INTERFACE << 16 | GameCamera.COMPASS, 25899);
		assertEquals(OverlayContentType.id, compass.widthMode);
		compass.contentType = 540;
		compass.groupSize = 20;
		compass.layoutMode = compass.modelYawOffset = 32;
		// The compass's 20-pixel square about the component's centre (556, 36): a corner's pixel, and the pixel 13 above the centre, which an eighth of a turn brings in.
		for (int yaw : new int[] {0, 2048}) {
			CameraAngleHolder.yaw = yaw;
			drawCompass(compass);
			assertEquals(yaw == 0, pixel(547, 27) == 0x0000ff);
			assertEquals(yaw != 0, pixel(556, 23) == 0x0000ff);
		}
		// The stand-in's minimap status, through the client's handler: from 3 the compass's square is black.
		for (int status : new int[] {3, 0}) {
			GameCamera.command(session, "minimap " + status);
			handle();
			drawCompass(compass);
			assertEquals(status == 0 ? 0x0000ff : 0, pixel(556, 36));
		}
	}

	private static void drawCompass(InterfaceComponent compass) {
		java.util.Arrays.fill(((SoftwareRenderContext) renderer).pixels, 0x808080);
		renderer.clearRect(0, 0, 765, 503);
		WidgetRenderCache.drawInterfaceComponents(503, false, 0, 0, 765, 0, -1, 0, new InterfaceComponent[] {compass}, 0, 0);
	}

	@Test
	public void aClickOnTheMinimapWalksToTheTileUnderItThroughTheMapsWalk() throws IOException {
		// A quarter turn, as the markers' test: 20 pixels right of the centre is 5 tiles north.
		drawMinimap(4096);
		InterfaceComponent minimap = CameraController.getChildInterface(GameWorld.GAME_INTERFACE << 16 | GameCamera.MINIMAP, 25899);
		TextureDefinition3.clearCachedEntries(-123);
		GameState2.hitComponents(new InterfaceComponent[] {minimap}, minimap.parentHash, 0, 0, 765, 503, 0, 0, 675, 95);
		ServerListEntry walk = (ServerListEntry) BaseRegionX.entries.getLast(-1001);
		assertEquals(25, walk.status);
		// The route to it on plane 0's collision map, from the player's tile.
		TimerHelper.timers[0] = walkableMap();
		InterfaceState.localPlayer.pathX[0] = InterfaceState.localPlayer.pathY[0] = 48;
		int mapWalks = DebugState.mapWalkCount;
		MenuActionHandler.processMenuAction(walk, 0, 0, (byte) -52);
		assertEquals(mapWalks + 1, DebugState.mapWalkCount);
		assertTrue(standInReads(stream, session).contains("ann: walk to " + (BASE + 48) + "," + (BASE + 53)));
	}

	@Test
	public void theWorldMapLoadsItsAreaAndDrawsItsMainView() {
		Archive configs = archive(store, 2);
		ClanSettings2.archive = archive(store, 23);
		NativeHandle.recordCache = new RecordCache(null, 0, archive(store, 22));
		RegionDataReset.textureCache = new TextureCache(null, 0, configs);
		SequenceTable.varStore = new VarStore();
		SceneRenderer.init(ClanSettings2.archive, new ResourceLoader(null, 0, configs), new TextureDefinitionLoader(null, 0, configs),
				new ResourceCache5(null, 0, true, archive(store, 16), archive(store, 7)), new MapFunctionLoader(null, 0, configs, archive(store, 8)),
				new TextureLoader3(null, 0, configs, archive(store, 8)), SequenceTable.varStore);
		for (int plane = 0; plane < 4; plane++) {
			TimerHelper.timers[plane] = PacketData.createGrid(104, 104, (byte) -41);
		}
		GameCanvas.canvas = canvas;
		GlobalState.renderBackend = Texture1D.createRenderBackend((byte) -118);
		ClientState3.clientWidth = 765;
		// The script's call that opens the area; then each frame draws the main view, which runs a loading step until the area is in.
		SceneRenderer.setActiveTexture(0);
		InterfaceComponent view = CameraController.getChildInterface(GameWorld.GAME_INTERFACE << 16 | GameCamera.WORLD_MAP, 25899);
		assertEquals(StripContentType.id, view.widthMode);
		for (int frame = 0; frame < 20 && Texture3D2.loadStage < 100; frame++) {
			StripRenderer.drawStrip(240, null, (byte) -125, 340, 10, renderer, 150);
		}
		assertEquals(100, Texture3D2.loadStage);
		renderer.clearRect(0, 0, 765, 503);
		StripRenderer.drawStrip(240, null, (byte) -125, 340, 10, renderer, 150);
		// The view is 95 tiles across (765 pixels at 8 a tile) about the player: the region in the middle, the background at the sides.
		assertEquals(GameCamera.BACKGROUND, pixel(12, 415));
		assertEquals(GameCamera.BACKGROUND, pixel(247, 415));
		assertTrue(pixel(130, 415) != GameCamera.BACKGROUND && pixel(130, 415) != 0);
	}

	@Test
	public void eachArrowKeyStepsItsSpeedHalfwayToItsLimitOnceATick() {
		int[][] keysAndSpeeds = {{KeyEvent.VK_LEFT, 12, 18}, {KeyEvent.VK_RIGHT, -12, -18}, {KeyEvent.VK_UP, 6, 9}, {KeyEvent.VK_DOWN, -6, -9}};
		for (int[] entry : keysAndSpeeds) {
			Loader.angleSpeed = MoveSpeed.cameraSpeed = 0.0F;
			CameraState.cameraDirtyA = SceneLocation.cameraDirtyB = false;
			key(KeyEvent.KEY_PRESSED, entry[0]);
			CameraKeys.check();
			CameraKeys.check();
			float speed = entry[0] == KeyEvent.VK_LEFT || entry[0] == KeyEvent.VK_RIGHT ? Loader.angleSpeed : MoveSpeed.cameraSpeed;
			assertEquals(entry[1], speed, 0.0F);
			// The tick clears the flag: the next tick's step goes on from there.
			CameraState.cameraDirtyA = SceneLocation.cameraDirtyB = false;
			CameraKeys.check();
			speed = entry[0] == KeyEvent.VK_LEFT || entry[0] == KeyEvent.VK_RIGHT ? Loader.angleSpeed : MoveSpeed.cameraSpeed;
			assertEquals(entry[2], speed, 0.0F);
			key(KeyEvent.KEY_RELEASED, entry[0]);
		}
	}

	@Test
	public void theCameraValueGoesToTheOffsetOfItsTypeAndThePacketsHaveTheirOpcodes() {
		SpriteEntry.spriteCount = FloatingText.spareCountE = CameraDrift.driftX = 0;
		CameraUtil.apply((byte) -5, 0, (byte) 95);
		CameraUtil.apply((byte) 6, 1, (byte) 95);
		CameraUtil.apply((byte) 7, 2, (byte) 95);
		CameraUtil.apply((byte) 8, 3, (byte) 95);
		assertEquals(-5, SpriteEntry.spriteCount);
		assertEquals(6, FloatingText.spareCountE);
		assertEquals(7, CameraDrift.driftX);
		IncomingPacketHandler[] table = PacketRegistry.getPackets(0);
		for (IncomingPacketHandler packet : new IncomingPacketHandler[] {CameraPackets.cameraPacket, CameraLookPackets.cameraLookPacket, RegionResetPackets.resetPacket}) {
			assertSame(packet, table[packet.getOpcode(69)]);
		}
	}

	@Test
	public void theMinimapsMarkersTurnWithItsImageAndThoseOutOfReachAreNotDrawn() {
		minimapImage();
		NpcActor near = new NpcActor(), far = new NpcActor();
		near.lastTick = InterfaceState.localPlayer.lastTick;
		near.sizeX = InterfaceState.localPlayer.sizeX + 5 * 512;
		far.lastTick = InterfaceState.localPlayer.lastTick + 16 * 512;
		far.sizeX = InterfaceState.localPlayer.sizeX + 16 * 512;
		ObjectDefinition2.npcTable.put(73, 9, new NpcHolder(near));
		ObjectDefinition2.npcTable.put(73, 10, new NpcHolder(far));
		NpcIndexArray.npcIndices[0] = 9;
		NpcIndexArray.npcIndices[1] = 10;
		SyncState.flagCount = 2;
		FriendNameUtils.cachedFriendSlot = RenderFlags.lastSlot = -1;
		// A quarter turn: north is to the right, for the markers and the image alike.
		drawMinimap(4096);
		assertEquals(0xffffff, pixel(655, 95));
		assertEquals(0xffff00, pixel(675, 95));
		assertEquals(0x0000ff, pixel(683, 95));
		assertEquals(0x00ff00, pixel(655, 75));
		// The far NPC, 64 pixels east and 64 north (91 out), is inside the square but past the
		// component's reach (half its size and 10); and without a destination no flag is drawn.
		assertEquals(0x00ff00, pixel(719, 159));
		for (int y = 20; y < 170; y++) {
			for (int x = 580; x < 730; x++) {
				assertFalse(pixel(x, y) == 0xff0000);
			}
		}
	}

	@Test
	public void anAreaTakesTheWorldTileAsItsCallersPassItYThenX() {
		TextureDefinition2 area = new TextureDefinition2(1, "", "test", 0, 0, true, 100, 0);
		area.nodes.addLast(new SceneEntry(0, 3200, 3300, 3263, 3363, 0, 100, 63, 163), (byte) -30);
		int[] map = new int[3];
		assertTrue(area.drawPixelsMasked(26160, map, 0, 3310, 3210));
		assertEquals(10, map[1]);
		assertEquals(110, map[2]);
		assertFalse(area.drawPixelsMasked(26160, map, 0, 3210, 3310));
		assertFalse(area.drawPixelsMasked(26160, map, 1, 3310, 3210));
	}

	@Test
	public void aColourScaleScalesEachChannelOfAColouredInput() {
		ByteBuffer texture = new ByteBuffer(new byte[] {2, // two operations
				0, 6, (byte) 255, 1, 0, 0x08, 0x00, 1, // the colour scale: red (setting 0) at 2048, a half; its input, operation 1
				0, 17, (byte) 255, 1, 0, (byte) 0x80, 0x40, 0x20, // a flat colour (setting 0) of 0x804020
				0, 0, 0}); // the scale is the colour, the alpha and the depth
		int[] pixels = new TextureRenderer(texture).getArgbPixels(null, 1, false, false, null, false, 1, 1.0);
		assertEquals(0xff404020, pixels[0]);
	}
}
