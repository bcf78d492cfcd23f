package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walking by a click and the right-click menus: the client's menu entries and actions, the packets
 * they send as the stand-in reads them, and the stand-in's answers as the client reads them.
 */
public class WalkMenuTest {

	private static final int[] KEY = {5, 6, 7, 8};
	/** The client's map base: the player's tile 3232 is local tile 48. */
	private static final int BASE = 3184;

	private static Bytes wire;
	private static GameServer.Session session;
	private static CollisionMap map;

	@BeforeClass
	public static void enterTheWorld() throws IOException {
		File store = store("walkmenu", StoreWriter.content());
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		SceneLocation.definitionLoader = new ObjectDefinitionLoader2(null, 0, true, archive(store, 18), archive(store, 7));
		ItemTable.definitions = new ItemDefLoader(null, 0, true, null, archive(store, 19), archive(store, 7));
		wire = new Bytes();
		connect(wire, KEY, KEY);
		InterfaceComponent.inputHandler = new KeyInputHandler(new Canvas());
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		InterfaceState.localPlayer = new PlayerEntity();
		InterfaceState.localPlayer.pathX[0] = InterfaceState.localPlayer.pathY[0] = 48;
		// The collision map of plane 0 as the region's load leaves it: every tile of the map walkable.
		map = PacketData.createGrid(104, 104, (byte) -41);
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				map.clearBlocked(y, (byte) 0, x);
			}
		}
		TimerHelper.timers[0] = map;
		session = new GameServer.Session("Ann", true);
		session.in = new IsaacRandom(KEY);
	}

	@AfterClass
	public static void leave() {
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		ClientConnection.connection.stream = null;
	}

	/** A menu entry as the menu builders make it: action code, local tile, and the id it acts on. */
	private static ServerListEntry entry(int code, int x, int y, long id) {
		return new ServerListEntry("", "", -1, code, 0, id, x, y, false, true, -1L, false);
	}

	/** What the stand-in logs while it reads the packets the client has sent. */
	private static String standInReads() throws IOException {
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			toStandIn(wire, session);
		} finally {
			System.setOut(console);
		}
		return log.toString();
	}

	/** The menu's action codes from the bottom row to the top. */
	private static List<Integer> menu() {
		List<Integer> codes = new ArrayList<>();
		for (ServerListEntry entry = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); entry != null; entry = (ServerListEntry) BaseRegionX.entries.next(0)) {
			codes.add(entry.status);
		}
		return codes;
	}

	@Test
	public void aClickOnTheGroundSendsTheTileAndTheStandInWalksThePlayerThere() throws IOException {
		MenuActionHandler.processMenuAction(entry(25, 52, 50, 0), 0, 0, (byte) -52);
		// The route found on the collision map ends on the tile: its flag goes there, and the click marker is a walk's.
		assertEquals(52, FriendNameUtils.cachedFriendSlot);
		assertEquals(50, RenderFlags.lastSlot);
		assertEquals(1, Sequencer.actionType);
		assertTrue(standInReads().contains("Ann: walk to 3236,3234"));
		GameWorld.Player player = new GameWorld.Player(1, "Ann", 3232, 3232, 0);
		int[][] steps = {{3233, 3233}, {3234, 3234}, {3235, 3234}, {3236, 3234}};
		for (int[] step : steps) {
			GameWalk.step(session, player);
			assertEquals(step[0], player.x);
			assertEquals(step[1], player.y);
		}
	}

	@Test
	public void theNpcsMenuListsItsOptionsAndTheChoiceSendsItsPacket() throws IOException {
		NpcActor npc = new NpcActor();
		npc.index = 7;
		npc.setNpcDefinition(-430, SceneLocation.definitionLoader.getDefinition(GameWorld.NPC_DEFINITION, (byte) 70));
		npc.trailX[0] = 50;
		npc.trailY[0] = 49;
		ObjectDefinition2.npcTable.put(73, npc.index, new NpcHolder(npc));
		TextureDefinition3.clearCachedEntries(-123);
		GraphicsResource.updateEntity(false, npc);
		ConnectionManager.processInput(false);
		// From the bottom: cancel, option 3, and option 1 on top, the default.
		assertEquals(Arrays.asList(1000, 10, 19), menu());
		assertEquals("Talk-to", PlayerRegistry.selectedEntry.name);
		MenuActionHandler.processMenuAction(PlayerRegistry.selectedEntry, 0, 0, (byte) -52);
		assertEquals(2, Sequencer.actionType);
		assertTrue(standInReads().contains("Ann: NPC option 1 on NPC 7"));
	}

	@Test
	public void theStandInsGroundItemGetsItsOptionsFromItsDefinition() throws IOException {
		GameServer.Session placer = new GameServer.Session("Ann", true);
		placer.outCipher = new IsaacRandom(KEY);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		placer.out = sent;
		GameWalk.placeItem(placer, 3234, 3232);
		ClientConnection.connection.inBuffer.initCipher(KEY, (byte) -127);
		toClient(wire, sent);
		FloatingTextRenderer pile = (FloatingTextRenderer) SceneObject4.bufferCache.get(3232L << 14 | 3234, 0);
		assertEquals(GameWalk.ITEM, ((PairedValue) pile.nodeDeque.getLast(-1001)).sizeX);
		TextureDefinition3.clearCachedEntries(-123);
		SceneMenu.addItemOptions(new AnimatedLoc(50 << 9, 0, 48 << 9, 0, 0));
		ConnectionManager.processInput(false);
		assertEquals(Arrays.asList(1000, SceneMenu.ITEM_EXAMINE, SceneMenu.ITEM_CODES[3]), menu());
		assertEquals("Take", PlayerRegistry.selectedEntry.name);
		MenuActionHandler.processMenuAction(PlayerRegistry.selectedEntry, 0, 0, (byte) -52);
		assertTrue(standInReads().contains("Ann: ground item option 3 on item 0 at 3234,3232"));
	}

	@Test
	public void theRouteGoesAroundBlockedTilesAndStopsBesideABlockedTarget() {
		for (int y = 44; y <= 52; y++) {
			map.setBlocked(50, y, -71);
		}
		try {
			assertTrue(PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, 48, 52));
			assertEquals(52, FriendNameUtils.cachedFriendSlot);
			assertEquals(48, RenderFlags.lastSlot);
			// Along the waypoints (x in scratchInts, y in RouteBuffer.xs), a straight or diagonal line each.
			int x = 48, y = 48, length = 0;
			for (int step = 0; x != 52 || y != 48; step++) {
				while (x != SpriteConfig.scratchInts[step] || y != RouteBuffer.xs[step]) {
					x += Integer.signum(SpriteConfig.scratchInts[step] - x);
					y += Integer.signum(RouteBuffer.xs[step] - y);
					length++;
					assertFalse(x == 50 && y >= 44 && y <= 52);
				}
			}
			assertTrue(length > 4);
			// A blocked target: the route ends on the nearest tile it reaches.
			assertTrue(PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, 48, 50));
			assertEquals(49, FriendNameUtils.cachedFriendSlot);
			assertEquals(48, RenderFlags.lastSlot);
		} finally {
			for (int y = 44; y <= 52; y++) {
				map.clearBlocked(y, (byte) 0, 50);
			}
		}
	}
}
