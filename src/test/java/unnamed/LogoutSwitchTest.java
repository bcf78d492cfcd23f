/*
 * Runs client packet handling on packets that a GameServer session produces. Each test either
 * sends a console command or calls a GameSwitch method. It then copies everything the session
 * wrote into the connection's stream, runs IncomingPacketHandler.handle, and checks the static
 * state the packet left behind. The class setup starts the server once and loads archives from a
 * store file built from StoreWriter's content. enterTheWorld reconnects and makes a fresh session
 * before each test, and leave restores the globals a test changes. All of this state is static, so
 * each test must leave the connection and loginServerInfo as it found them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logout and the world and server switch: the stand-in's answers to the console's commands go
 * through the client's packet handler, and the switch's world login to the stand-in; then the
 * rules that these rest on.
 */
public class LogoutSwitchTest {

	/**
	 * The one client connection every test reads through; leave clears its stream so a closed
	 * connection from one test is not carried into the next.
	 */
	private static final PacketHandler connection = ClientConnection.connection;
	/**
	 * The login server info as it stood after class setup; tests that switch worlds replace
	 * AltTileGrid.loginServerInfo, and both enterTheWorld and leave put this object back.
	 */
	private static UiFrame start;
	private static File store;
	/**
	 * The client side of the connection; command and the packet tests overwrite its data with the
	 * bytes the session has written.
	 */
	private Bytes stream;
	private GameServer.Session session;
	/**
	 * Collects everything the session writes; because it is new for each test, toByteArray gives
	 * only this test's output.
	 */
	private ByteArrayOutputStream fromServer;

	/** The stand-in's server and the login's archives (GameServerTest), and what the loading makes that logout resets. */
	@BeforeClass
	public static void startServer() throws Exception {
		// The server comes up before anything else, and start is read only afterwards, so it is
		// the object later tests restore.
		GameServerTest.startServer();
		start = AltTileGrid.loginServerInfo;
		// One store file, named "switch", holds every archive index opened below (3, 22 and 5).
		store = store("switch", StoreWriter.content());
		NpcActor.initInterfaceArchives(archive(store, 3), (byte) -71, null, null, null);
		NativeHandle.recordCache = new RecordCache(null, 0, archive(store, 22));
		ClientHolder.settings = new ClientSettings(null, GameConstants.gameType, 0);
		ResourceCache4.memory = new WindowUpdater(true, BitTables.connectionFactory);
		// Every entry of TimerHelper.timers gets its own grid from PacketData.createGrid, all with
		// the same mode and height.
		Arrays.setAll(TimerHelper.timers, plane -> PacketData.createGrid(AsyncArchiveLoader.baseMode, MapHeight.height, (byte) -41));
		ModelAnimation.archive = archive(store, 5);
	}

	/** In the game, on a connection to the stand-in's session of the player. */
	@Before
	public void enterTheWorld() {
		stream = new Bytes();
		// Connects with the int arrays {1, 2, 3, 4} and {51, 52, 53, 54}; the session below is
		// given the same {1, 2, 3, 4}.
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
		// No partly read packet from an earlier test may reach handle.
		connection.currentIncomingPacket = null;
		// fromServer is assigned inline so that command and the GameSwitch tests can read what
		// this session writes.
		session = session("player", true, fromServer = new ByteArrayOutputStream(), new int[] {1, 2, 3, 4});
		// The session's host is the start server's address, which the world list test expects back
		// as the listed world's name.
		session.host = start.address;
		// A fresh 500-entry ExceptionWrapper.lines array, filled so that no entry is null.
		ExceptionWrapper.lines = new String[500];
		Arrays.fill(ExceptionWrapper.lines, "");
		AltTileGrid.loginServerInfo = start;
		// State 11 before each command; the tests expect 13, 15, 3 or 12 afterwards, so each check
		// shows a change made by the packet.
		ByteMapRenderer.counter = 11;
	}

	@After
	public void leave() {
		// The world switch leaves the stream null and closes its output; clearing it here keeps
		// every test's end state the same.
		connection.stream = null;
		AltTileGrid.loginServerInfo = start;
		// Put back to true after every test, so each test starts with the same SceneReset setting.
		SceneReset.enabled = true;
		ByteMapRenderer.counter = 0;
	}

	/** A console command, sent by the client's console and read by the stand-in; its answer goes to the client's handler. */
	private boolean command(String command) throws IOException {
		// The command text goes where the console's flush reads it.
		Buffer2.inputText = command;
		ConnectionException.flushPendingMessage(0, false);
		// The session reads the client's bytes and writes its answer to fromServer.
		toStandIn(stream, session);
		// The client stream's data is replaced by all of the session's output, so the answer is
		// the next thing handle reads.
		stream.data = fromServer.toByteArray();
		// Returns handle's result; the logout, world switch, world logout and region commands all
		// make it return false.
		return IncomingPacketHandler.handle(connection, 27567);
	}

	/** The logout packet, after the lobby's world choice: back to the lobby (13), whose login the shell starts again. */
	@Test
	public void theLogoutPacketClosesTheConnectionAndGoesBackToTheLobby() throws Exception {
		assertFalse(command("logout"));
		assertEquals(13, ByteMapRenderer.counter);
		assertNull(connection.stream);
		assertEquals(SceneHolder.sceneConfig.baseHeight, LocationState.pendingIndex);
	}

	@Test
	public void theServerSwitchPacketLogsInToTheNewWorldInState15() throws Exception {
		// "world 2" asks for world id 2, which is checked on the new login server info below.
		assertFalse(command("world 2"));
		assertEquals(15, ByteMapRenderer.counter);
		// The old server's connection is closed before the new world's login opens its own.
		assertNull(connection.stream);
		// The old server info is kept as previousServer before loginServerInfo is replaced.
		assertSame(start, ServerInfoHolder.previousServer);
		assertEquals(2, AltTileGrid.loginServerInfo.id);
		// The shell's entry to state 15: a world login on the game connection, with the lobby login's name and password.
		TerrainLightMap.connection = connection;
		ComponentUtil.pendingActionCount = 2;
		PlayerMovementBase.setLoginCredentials("player", "secret", false, false, (byte) 64);
		// Polls the login state machine every 5 ms for at most 10 seconds; if loginStep never
		// reaches 13, the assertion fails with "no answer".
		long deadline = System.currentTimeMillis() + 10000;
		while (GameState.loginStep != 13) {
			assertTrue("no answer", System.currentTimeMillis() < deadline);
			LoginStateMachine.processLogin(true);
			Thread.sleep(5);
		}
		// The server keeps the last login it received: it must have the world type, world 2, and
		// no reconnect flag.
		assertEquals(TypeRegistry.worldType.id, GameServer.lastLogin.type);
		assertEquals(2, GameServer.lastLogin.world);
		assertFalse(GameServer.lastLogin.reconnect);
		// Closes the game connection's output and resets loginStep so that later tests start
		// outside the login.
		connection.closeOutput((byte) -53);
		GameState.loginStep = 0;
	}

	/** The world logout goes to the login screen (3) even with the lobby's flag. */
	@Test
	public void theWorldLogoutShowsTheLoginScreen() throws Exception {
		assertFalse(command("worldlogout"));
		assertEquals(3, ByteMapRenderer.counter);
		assertNull(connection.stream);
	}

	/** Another region: the map about the same chunk is built again (state 12) from the store's region's chunks, laid SHIFT chunks east and north; the player stays. */
	@Test
	public void theRegionLoadKeepsTheMapBaseAndTakesTheChunksOfTheStoresRegion() throws Exception {
		// Region 404, 404 and map base 3184 are set before the region command; the base must be
		// unchanged after it.
		RegionCoords.regionX = ActionQueue.regionY = 404;
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 3184;
		PlayerEntity player = new PlayerEntity();
		// 48 * 512 + 256 = 24832 is the centre of local tile 48 at 512 units per tile; the same
		// value is checked after the load to show that the player has not moved.
		player.lastTick = player.sizeX = 48 * 512 + 256;
		// Stored at the session's index, and removed again at the end of the test.
		PlayerList.players[session.index] = player;
		// What the map's rebuild draws its message with: the canvas, the renderer and the fonts.
		GameCanvas.canvas = new Canvas();
		GameCanvas.canvas.setSize(765, 503);
		BaseDefinition.renderer = SoftwareContextFactory.create(GameCanvas.canvas, null, 0, null, (byte) 0);
		ConnectionException.configure(archive(store, 13), NpcActor.getAppearanceKeys((byte) 0), 50, archive(store, 8));
		SceneUtils.buildKitModels((byte) -102, BaseDefinition.renderer);
		SceneModels.prepare(0, BaseDefinition.renderer);
		assertFalse(command("region"));
		assertEquals(12, ByteMapRenderer.counter);
		assertTrue(MapRegionLoader.templated);
		assertEquals(3184, BaseRegionX.baseRegionX);
		assertEquals(3184, ItemDefLoader.baseRegionY);
		assertEquals(48 * 512 + 256, player.lastTick);
		assertEquals(48 * 512 + 256, player.sizeX);
		// Exactly one region id, with the region x shifted above the 8 low bits that hold the
		// region y.
		assertArrayEquals(new int[] {StoreWriter.REGION_X << 8 | StoreWriter.REGION_Y}, ChunkParser.regionIds);
		// The map's chunk 6 (the player's, 404) takes the region's chunk SHIFT chunks west and south; its chunk 1 + SHIFT would take 399, outside the region.
		int source = 404 - GameSwitch.SHIFT;
		// Under first index 0, entry (6, 6) holds source << 14 | source << 3; under first index 1
		// the same entry stays -1.
		assertEquals(source << 14 | source << 3, FlagUtil.chunkTemplates[0][6][6]);
		assertEquals(-1, FlagUtil.chunkTemplates[0][1 + GameSwitch.SHIFT][6]);
		assertEquals(-1, FlagUtil.chunkTemplates[1][6][6]);
		// Removes the player and zeroes the map base that this test set.
		PlayerList.players[session.index] = null;
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
	}

	@Test
	public void thePingIsAnsweredWithItsTwoInts() throws Exception {
		// The session writes a ping and records it as pending in GameSwitch.pings.
		GameSwitch.ping(session);
		assertTrue(GameSwitch.pings.containsKey(session));
		stream.data = fromServer.toByteArray();
		// The client handles the ping and writes its answer to the stream; passing that stream to
		// the session removes the pending entry.
		assertTrue(IncomingPacketHandler.handle(connection, 27567));
		toStandIn(stream, session);
		assertFalse(GameSwitch.pings.containsKey(session));
	}

	/** The world list of the world entry fills the world table: the stand-in's world at its address, with its location and its player count. */
	@Test
	public void theWorldListFillsTheWorldTable() throws Exception {
		GameSwitch.worldList(session);
		stream.data = fromServer.toByteArray();
		assertTrue(IncomingPacketHandler.handle(connection, 27567));
		Request world = ClientState3.requests[0];
		// Exactly one world, the session's own; rank holds the number of sessions when the list
		// was written.
		assertEquals(1, ClientState3.requests.length);
		assertEquals(WebServer.WORLD, world.priority);
		assertEquals(start.address, world.name);
		assertEquals(WebServer.LOCATION, world.key);
		assertEquals(GameServer.sessions.size(), world.rank);
		// TableCache.getEntry finds the same Request object under WebServer.WORLD.
		assertSame(world, TableCache.getEntry(true, WebServer.WORLD));
		// Emptied so that later tests start with no listed worlds.
		ClientState3.requests = new Request[0];
	}

	/** The world's ports: the start's in the default server type, 40000 and 50000 plus the id in another; a listed world's flags. */
	@Test
	public void aSwitchedWorldHasTheStartsPortsAndTheListedWorldsFlags() {
		Request listed = new Request();
		// A listed world with priority 2 and flags 1; opening world 2 takes its flags into
		// SceneEntity.delayCounter.
		listed.priority = 2;
		listed.flags = 1;
		ClientState3.requests = new Request[] {listed};
		// Switching to "there", world 2, on the default slot keeps the start's two ports.
		assertTrue(ModelDrawer.openLoginUrl("there", 2, (byte) -86));
		assertEquals("there", AltTileGrid.loginServerInfo.address);
		assertEquals(start.primaryPort, AltTileGrid.loginServerInfo.primaryPort);
		assertEquals(start.secondaryPort, AltTileGrid.loginServerInfo.secondaryPort);
		assertEquals(2, ZoneConfig.lastIndex);
		assertEquals(1, SceneEntity.delayCounter);
		// On any other slot, world 3 gets the ports 40000 + 3 and 50000 + 3; the slot is restored
		// before the checks so that a failed assertion does not leave it changed.
		ServerSlotId.currentSlot = ServerAddressSelector.defaultSlot + 1;
		ModelDrawer.openLoginUrl("there", 3, (byte) -86);
		ServerSlotId.currentSlot = ServerAddressSelector.defaultSlot;
		assertEquals(40003, AltTileGrid.loginServerInfo.primaryPort);
		assertEquals(50003, AltTileGrid.loginServerInfo.secondaryPort);
		ClientState3.requests = new Request[0];
	}
}
