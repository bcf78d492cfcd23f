/*
 * Covers click-to-walk, right-click menus and the packets they cause in both directions between
 * the client and GameServer. The class setup binds scene, object and item definitions from a
 * temporary store, attaches a Bytes wire with both ciphers keyed by KEY, and places the local
 * player on local tile 48, 48 with a map base of 3184. It also installs an all-walkable collision
 * map for plane 0. Client actions go through MenuActionHandler and are read back with
 * standInReads. Server packets are written by GameWalk and fed to the client with toClient. The
 * tests share the wire, the session and the map, so any test that blocks tiles must clear them
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.awt.Canvas;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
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

	/**
	 * One key for every cipher: the client's out cipher pairs with session.in, and each server out
	 * cipher pairs with the client's inBuffer.
	 */
	private static final int[] KEY = {5, 6, 7, 8};
	/** The client's map base: the player's tile 3232 is local tile 48. */
	private static final int BASE = 3184;

	/**
	 * wire carries all the traffic of the class; map is plane 0's collision map and is left
	 * walkable between tests.
	 */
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
		// Both bases are 3184, so local tile 52, 50 is world tile 3236, 3234.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		InterfaceState.localPlayer = new PlayerEntity();
		// Entry 0 of the path arrays is the player's current local tile, where each route search
		// starts.
		InterfaceState.localPlayer.pathX[0] = InterfaceState.localPlayer.pathY[0] = 48;
		map = walkableMap();
		// The route search reads the collision map from this slot, so blocking tiles on map
		// changes the routes found.
		TimerHelper.timers[0] = map;
		session = new GameServer.Session("Ann", true);
		session.in = new IsaacRandom(KEY);
	}

	@AfterClass
	public static void leave() {
		// Resets the static state that enterTheWorld set.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		ClientConnection.connection.stream = null;
	}

	@Test
	public void aClickOnTheGroundSendsTheTileAndTheStandInWalksThePlayerThere() throws IOException {
		// Action 25 at local tile 52, 50, the same code that walkEntry expects for the walk entry.
		MenuActionHandler.processMenuAction(entry(25, 52, 50, 0), 0, 0, (byte) -52);
		// The route found on the collision map ends on the tile: its flag goes there, and the click marker is a walk's.
		assertEquals(52, FriendNameUtils.cachedFriendSlot);
		assertEquals(50, RenderFlags.lastSlot);
		assertEquals(1, Sequencer.actionType);
		// The world tile is the base plus the local one: 3184 + 52 = 3236 and 3184 + 50 = 3234.
		assertTrue(standInReads(wire, session).contains("Ann: walk to 3236,3234"));
		// Starts at 3232, 3232, the world form of the client's local 48, 48.
		GameWorld.Player player = new GameWorld.Player(1, "Ann", 3232, 3232, 0);
		// Along the route that the client's route search finds: east, then diagonal.
		int[][] steps = {{3233, 3232}, {3234, 3232}, {3235, 3233}, {3236, 3234}};
		for (int[] step : steps) {
			// Each call moves the player one tile along the route the session holds.
			GameWalk.step(session, player);
			assertEquals(step[0], player.x);
			assertEquals(step[1], player.y);
		}
	}

	/** NPC 7 of the stand-in's NPC definition, on local tile 50, 49, in the client's NPC table. */
	private static NpcActor npc() {
		NpcActor npc = new NpcActor();
		npc.index = 7;
		npc.setNpcDefinition(-430, SceneLocation.definitionLoader.getDefinition(GameWorld.NPC_DEFINITION, (byte) 70));
		npc.trailX[0] = 50;
		npc.trailY[0] = 49;
		// Filed under index 7, which is the data the NPC menu entries carry in
		// eachNpcAndGroundItemOptionSendsItsPacket.
		ObjectDefinition2.npcTable.put(73, npc.index, new NpcHolder(npc));
		return npc;
	}

	@Test
	public void theNpcsMenuListsItsFiveOptions() throws IOException {
		NpcActor npc = npc();
		// Called before every menu build in these tests, so that menu() lists only the entries
		// built after it.
		TextureDefinition3.clearCachedEntries(-123);
		GraphicsResource.updateEntity(false, npc);
		ConnectionManager.processInput(false);
		// From the bottom: cancel, options 5 to 1, option 1 on top, the default.
		assertEquals(Arrays.asList(1000, 3, 10, 17, 19, 22), menu());
		// The top entry, option 1, is the one that becomes selected.
		assertEquals("Talk-to", PlayerRegistry.selectedEntry.name);
	}

	/** The stand-in places its ground item on the tile, and the client's packet handler reads the packet. */
	private static void placeItem(int x, int y) throws IOException {
		GameServer.Session placer = new GameServer.Session("Ann", true);
		// A fresh out cipher here, together with the client's in cipher reset to KEY, puts both
		// sides at the same point of the ISAAC stream for this single packet.
		placer.outCipher = new IsaacRandom(KEY);
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		placer.out = sent;
		GameWalk.placeItem(placer, x, y);
		ClientConnection.connection.inBuffer.initCipher(KEY, (byte) -127);
		toClient(wire, sent);
	}

	@Test
	public void theStandInsGroundItemGetsItsOptionsFromItsDefinition() throws IOException {
		placeItem(3234, 3232);
		// Ground piles are keyed by y << 14 | x in world tiles.
		FloatingTextRenderer pile = (FloatingTextRenderer) SceneObject4.bufferCache.get(3232L << 14 | 3234, 0);
		assertEquals(GameWalk.ITEM, ((PairedValue) pile.nodeDeque.getLast(-1001)).sizeX);
		TextureDefinition3.clearCachedEntries(-123);
		// 50 << 9 and 48 << 9 point at local tile 50, 48, which is world 3234, 3232, where the
		// item lies.
		SceneMenu.addItemOptions(new AnimatedLoc(50 << 9, 0, 48 << 9, 0, 0));
		ConnectionManager.processInput(false);
		// From the bottom: cancel, examine, options 5 to 1; the take is option 3, the pick-up's code.
		assertEquals(Arrays.asList(1000, SceneMenu.ITEM_EXAMINE, 49, 12, 15, 47, 18), menu());
		ServerListEntry take = (ServerListEntry) BaseRegionX.entries.getFirst(-1001);
		// Searches by code 15 so that the assertion checks the take entry's name, whatever its
		// position.
		while (take.status != 15) {
			take = (ServerListEntry) BaseRegionX.entries.next(0);
		}
		assertEquals("Take", take.name);
	}

	@Test
	public void anItemChosenToUseGivesTheGroundItemsUseOnTopAndItSendsItsPacket() throws IOException {
		// World 3235, 3232 is local 51, 48, the tile that the AnimatedLoc below points at.
		placeItem(3235, 3232);
		// The item chosen with its slot's "Use": its component, the item.
		ComponentUtil.enabled = true;
		ConnectionManager.sequenceB = GameInterfaces.SLOT_FLAGS >> 11 & 0x7f;
		SoundSettings.lastLoadedId = GameInterfaces.hash(GameInterfaces.FIRST_SLOT);
		TextureLoader4.lastSceneX = GameInterfaces.ITEM;
		try {
			TextureDefinition3.clearCachedEntries(-123);
			SceneMenu.addItemOptions(new AnimatedLoc(51 << 9, 0, 48 << 9, 0, 0));
			ConnectionManager.processInput(false);
			List<Integer> codes = menu();
			// menu() lists from bottom to top, so its last code is the top entry: the use action,
			// 57.
			assertEquals(57, (int) codes.get(codes.size() - 1));
		} finally {
			ComponentUtil.enabled = false;
			ConnectionManager.sequenceB = 0;
		}
		MenuActionHandler.processMenuAction(entry(57, 51, 48, GameWalk.ITEM), 0, 0, (byte) -52);
		assertTrue(standInReads(wire, session).contains("Ann: item " + GameInterfaces.ITEM + " of " + GameInterfaces.PANEL + ":" + GameInterfaces.FIRST_SLOT
				+ " used on ground item " + GameWalk.ITEM + " at 3235,3232"));
	}

	@Test
	public void eachNpcAndGroundItemOptionSendsItsPacket() throws IOException {
		npc();
		// Index i of both arrays is option i + 1, and the last entry of each is examine.
		int[] npcCodes = {22, 19, 17, 10, 3, 1011};
		int[] itemCodes = {18, 47, 15, 12, 49, SceneMenu.ITEM_EXAMINE};
		for (int option = 0; option < 6; option++) {
			MenuActionHandler.processMenuAction(entry(npcCodes[option], 0, 0, 7), 0, 0, (byte) -52);
			// An NPC action sets type 2, where the walk click set 1.
			assertEquals(2, Sequencer.actionType);
			// Local 51, 47 is world 3235, 3231, the tile that the log must name.
			MenuActionHandler.processMenuAction(entry(itemCodes[option], 51, 47, GameWalk.ITEM), 0, 0, (byte) -52);
		}
		// A single read parses all twelve packets, six for the NPC and six for the item.
		String log = standInReads(wire, session);
		for (int option = 1; option <= 6; option++) {
			String name = option == 6 ? "examine" : "option " + option;
			// The line separator makes each check match a whole logged line.
			assertTrue(log.contains("Ann: NPC " + name + " on NPC 7" + System.lineSeparator()));
			assertTrue(log.contains("Ann: ground item " + name + " on item 0 at 3235,3231" + System.lineSeparator()));
		}
	}

	@Test
	public void theTakeTakesTheItemOffTheGroundIntoTheInventory() throws IOException {
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The shared session writes to sent, so both its placement and its answer to the take
		// reach the client through toClient.
		session.out = sent;
		session.outCipher = new IsaacRandom(KEY);
		ClientConnection.connection.inBuffer.initCipher(KEY, (byte) -127);
		GameWalk.placeItem(session, 3236, 3233);
		toClient(wire, sent);
		long tile = 3233L << 14 | 3236;
		assertEquals(GameWalk.ITEM, ((PairedValue) ((FloatingTextRenderer) SceneObject4.bufferCache.get(tile, 0)).nodeDeque.getLast(-1001)).sizeX);
		MenuActionHandler.processMenuAction(entry(15, 52, 49, GameWalk.ITEM), 0, 0, (byte) -52);
		standInReads(wire, session);
		// Delivers the session's answers to the take, which must clear the pile and fill the
		// inventory slot.
		toClient(wire, sent);
		assertNull(SceneObject4.bufferCache.get(tile, 0));
		// The first empty slot of the stand-in's inventory.
		assertEquals(GameWalk.ITEM, BoundsMaxY.find(GameInterfaces.INVENTORY, false, 0).itemIds[2]);
	}

	@Test
	public void theRouteGoesAroundBlockedTilesAndStopsBesideABlockedTarget() {
		// Blocks the column x = 50 for y from 44 to 52, a wall between the start 48, 48 and the
		// target.
		for (int y = 44; y <= 52; y++) {
			map.setBlocked(50, y, -71);
		}
		try {
			// The last two arguments are y then x: 48, 52 targets tile 52, 48.
			assertTrue(PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, 48, 52));
			assertEquals(52, FriendNameUtils.cachedFriendSlot);
			assertEquals(48, RenderFlags.lastSlot);
			// Along the waypoints (x in scratchInts, y in RouteBuffer.xs), a straight or diagonal line each.
			int x = 48, y = 48, length = 0;
			for (int step = 0; x != 52 || y != 48; step++) {
				// Steps toward each waypoint by the sign of the difference, one tile at a time,
				// and counts the tiles while checking that none falls inside the wall.
				while (x != SpriteConfig.scratchInts[step] || y != RouteBuffer.xs[step]) {
					x += Integer.signum(SpriteConfig.scratchInts[step] - x);
					y += Integer.signum(RouteBuffer.xs[step] - y);
					length++;
					assertFalse(x == 50 && y >= 44 && y <= 52);
				}
			}
			// A straight route would take 4 steps, so a longer one shows that the route went
			// around the wall.
			assertTrue(length > 4);
			// A blocked target: the route ends on the nearest tile it reaches.
			assertTrue(PlayerMovementBase.tryPathToTarget(-4, 1, 0, 1, 0, 0, true, 48, 50));
			assertEquals(49, FriendNameUtils.cachedFriendSlot);
			assertEquals(48, RenderFlags.lastSlot);
		} finally {
			// The wall is cleared even if an assertion fails, so the shared map stays walkable.
			for (int y = 44; y <= 52; y++) {
				map.clearBlocked(y, (byte) 0, 50);
			}
		}
	}

	@Test
	public void theGroundUnderTheMouseIsFoundWithTheScenesCameraAfterAComponentsModelIsDrawn() {
		Canvas canvas = new Canvas();
		canvas.setSize(765, 503);
		RenderContext3 renderer = SoftwareContextFactory.create(canvas, null, 0, null, (byte) 0);
		SceneGraphics.renderer = renderer;
		TextureSet.tiles = new MinimapIcon[4][104][104];
		AsyncArchiveLoader.baseMode = MapHeight.height = 104;
		OcclusionTiming.offsetX = EntityEffect.unusedCounter = 0;
		TileMap.tileWidth = 512;
		MaskedTextHolder.spareCountD = 334;
		InterfaceComponent.nextLoadId = 256;
		sceneCamera(renderer);
		try {
			TextureDefinition3.clearCachedEntries(-123);
			// 256, 167 is the middle of the 512 by 334 view that sceneCamera sets.
			SceneMenu.build(256, 167);
			// The middle of the view: the ground five tiles north of the camera.
			ServerListEntry walk = walkEntry();
			// playerLimit holds the tile's x and flags its y.
			assertEquals(48, walk.playerLimit);
			assertEquals(49, walk.flags);
			// The panel's model component, drawn after the scene, leaves its own projection (WidgetRenderCache).
			RenderTarget model = renderer.getTarget();
			model.reset();
			renderer.setTransformMatrix(model);
			renderer.setDepthRange(650, 265, 512, 512);
			TextureDefinition3.clearCachedEntries(-123);
			// The menu is rebuilt after the model's projection has been set and must still pick
			// the same ground tile.
			SceneMenu.build(256, 167);
			walk = walkEntry();
			assertEquals(48, walk.playerLimit);
			assertEquals(49, walk.flags);
		} finally {
			// Clears the tiles and the menu this test built.
			TextureSet.tiles = null;
			TextureDefinition3.clearCachedEntries(-123);
		}
	}

	/** The menu's walk entry (its x and y are the tile's). */
	private static ServerListEntry walkEntry() {
		// Exactly cancel and walk: nothing else lies under the mouse.
		assertEquals(Arrays.asList(1000, 25), menu());
		return (ServerListEntry) BaseRegionX.entries.getLast(-1001);
	}
}
