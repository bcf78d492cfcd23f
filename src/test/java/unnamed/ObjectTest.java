package unnamed;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The map's objects: the store's region built into the scene and the collision maps by the
 * client's map build (MapRegionLoader.buildMap), a click behind the room's wall walked round
 * through its gap, the object's menu and packets, an item used on each target, and the zone
 * packets' object changes applied as the tick applies them; then the rules these rest on.
 */
public class ObjectTest {

	private static final int[] KEY = {5, 6, 7, 8};
	/** The client's map base: the player's tile 3232 is local tile 48. */
	private static final int BASE = 3184, PLAYER = 48;
	/** The room's south-west tile and its object's tile, local. */
	private static final int ROOM_X = PLAYER + StoreWriter.ROOM_DX, ROOM_Y = PLAYER + StoreWriter.ROOM_DY;
	/**
	 * The object sits half the room's side (integer division) east and north of the room's
	 * south-west tile, so an odd side puts it one tile nearer the south-west corner than the
	 * north-east one.
	 */
	private static final int OBJECT_X = ROOM_X + StoreWriter.ROOM_SIDE / 2, OBJECT_Y = ROOM_Y + StoreWriter.ROOM_SIDE / 2;

	/**
	 * Bytes the client writes go here; standInReads and toClient both take it.
	 */
	private static final Bytes wire = new Bytes();
	/**
	 * Everything the session writes back to the client accumulates here until toClient passes it
	 * on.
	 */
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static GameServer.Session session;

	@BeforeClass
	public static void buildTheMap() throws IOException {
		// Every archive below is read from this one generated store, so the scene, textures and
		// definitions all agree.
		File store = store("objects", StoreWriter.content());
		Canvas canvas = new Canvas();
		canvas.setSize(765, 503);
		BaseDefinition.renderer = SoftwareContextFactory.create(canvas, null, 0, null, (byte) 0);
		BitTables.connectionFactory = new ConnectionFactory();
		ClientHolder.settings = new ClientSettings(GameConstants.gameType, 0);
		RegionDataReset.textureCache = new TextureCache(null, 0, archive(store, 2));
		client.renderContext = new TextureDefinitionLoader(null, 0, archive(store, 2));
		SceneLoaders.loader39 = new ResourceLoader(null, 0, archive(store, 2));
		ResourceCache5Holder.resourceCache5 = new ResourceCache5(null, 0, true, archive(store, 16), archive(store, 7));
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		// Both bases take the same value, so a local tile is the absolute tile minus BASE on
		// either axis.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		// The region as the region packet names it and the loading sets up the scene for it.
		for (int plane = 0; plane < 4; plane++) {
			// One 104 by 104 collision grid per plane; buildMap marks walls and objects into
			// these, and the tests read plane 0's flagMap.
			TimerHelper.timers[plane] = PacketData.createGrid(104, 104, (byte) -41);
		}
		TextAlignment.initScene(BaseDefinition.renderer, 1, 9, 4, 104, 104, 25, true, false);
		// The region id packs REGION_X into the high byte and REGION_Y into the low one; for
		// example, 50 and 53 give 50 << 8 | 53 = 12853.
		ChunkParser.regionIds = new int[] {StoreWriter.REGION_X << 8 | StoreWriter.REGION_Y};
		// These one-entry arrays line up with the single region id: map file 0 and location file 1
		// of archive 5. The two empty slots are left for the load to fill.
		ItemTable.mapFileIds = new int[] {0};
		SceneEntity3.locationFileIds = new int[] {1};
		ClanMemberUpdate.landData = new byte[1][];
		CanvasLayout.byteArrays = new byte[1][];
		ModelAnimation.archive = archive(store, 5);
		// Not templated, so buildMap lays the region out from its map and location files rather
		// than from chunks.
		MapRegionLoader.templated = false;
		MapRegionLoader.buildMap();
		InterfaceComponent.inputHandler = new KeyInputHandler(canvas);
		InterfaceState.localPlayer = new PlayerEntity();
		// The route search that the walk click starts from begins at the player's first path
		// entry, the local tile 48.
		InterfaceState.localPlayer.pathX[0] = InterfaceState.localPlayer.pathY[0] = PLAYER;
		connect(wire, KEY, new int[] {55, 56, 57, 58});
		session = session("Ann", true, fromServer, KEY);
	}

	@AfterClass
	public static void leave() {
		// Clears the statics this class set, so a later test class doesn't find this class's
		// scene, flags or open connection.
		TextureSet.tiles = null;
		ConnectionState.regionLoader = null;
		ByteMapRenderer.counter = 0;
		ComponentUtil.enabled = false;
		ConnectionManager.sequenceB = 0;
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		ClientConnection.connection.stream = null;
	}

	/** The object of the map's room, as the scene holds it. */
	private static LocationEntity object() {
		// Plane 0 at the object's tile; the cast fails if the entity found there is of another
		// type.
		return (LocationEntity) SceneEntityFinder.findEntityOfType(0, OBJECT_X, OBJECT_Y, Interface19.class);
	}

	@Test
	public void theRoomStandsInTheSceneAndAClickBehindItsWallWalksRoundThroughItsGap() throws IOException {
		assertEquals(GameWalk.OBJECT, object().getDefinitionId((byte) 75));
		// The wall occupies the model slot of the room's south-west tile.
		SceneObject2 wall = (SceneObject2) TextureSet.tiles[0][ROOM_X][ROOM_Y].model;
		assertEquals(StoreWriter.WALL, wall.getDefinitionId((byte) 75));
		// The walk to the room's west tile beside the object: the client's route ends there (its flag).
		int x = ROOM_X, y = OBJECT_Y;
		// Menu code 25 carries the target tile. The two fields asserted next are where the client
		// keeps the route's end.
		MenuActionHandler.processMenuAction(entry(25, x, y, 0), 0, 0, (byte) -52);
		assertEquals(x, FriendNameUtils.cachedFriendSlot);
		assertEquals(y, RenderFlags.lastSlot);
		// The stand-in walks the player there a tile a tick, round the room and in through the gap.
		assertTrue(standInReads(wire, session).contains("Ann: walk to " + (BASE + x) + "," + (BASE + y)));
		GameWorld.Player player = new GameWorld.Player(1, "Ann", BASE + PLAYER, BASE + PLAYER, 0);
		List<String> steps = new ArrayList<>();
		// At most 20 ticks, so a route that never arrives fails on the assertions below rather
		// than looping forever; the loop stops as soon as the player reaches the target.
		for (int tick = 0; tick < 20 && (player.x != BASE + x || player.y != BASE + y); tick++) {
			GameWalk.step(session, player);
			steps.add(player.x - BASE + "," + (player.y - BASE));
		}
		assertEquals(x + "," + y, steps.get(steps.size() - 1));
		int gapX = ROOM_X + StoreWriter.ROOM_GAP, north = ROOM_Y + StoreWriter.ROOM_SIDE;
		// The walk passes the tile north of the gap before the one inside it, so it enters through
		// the gap from the north rather than crossing a wall.
		assertTrue(steps.indexOf(gapX + "," + north) < steps.indexOf(gapX + "," + (north - 1)));
		// Fourteen ticks, each recording one position, make the whole route one tile per tick.
		assertEquals(14, steps.size());
	}

	@Test
	public void aWallFlagsTheEdgeOnBothItsTilesAndTheObjectItsTile() {
		// The flag map is offset by one from local tile coordinates, which is why every index
		// below adds 1.
		int[][] flags = TimerHelper.timers[0].flagMap;
		// The room's west wall on its west edge (rotation 0): 128 and the route's bit (128 << 22) on
		// the tile, 8 and 8 << 22 on the tile west of it; nothing that blocks the route crosses the gap.
		assertEquals(128 | 128 << 22, flags[ROOM_X + 1][ROOM_Y + 1] & (128 | 128 << 22));
		assertEquals(8 | 8 << 22, flags[ROOM_X][ROOM_Y + 1]);
		// The gap's column and the row above the room, both shifted into flag-map coordinates.
		int gapX = ROOM_X + StoreWriter.ROOM_GAP + 1, north = ROOM_Y + StoreWriter.ROOM_SIDE + 1;
		assertEquals(0, flags[gapX][north]);
		assertEquals(0, flags[gapX][north - 1]);
		// The object on its tile: 256 and the route's 256 << 22.
		assertEquals(256 | 256 << 22, flags[OBJECT_X + 1][OBJECT_Y + 1]);
	}

	@Test
	public void theObjectsMenuListsItsOptionsAndEachSendsItsPacket() throws IOException {
		TextureDefinition3.clearCachedEntries(-123);
		SceneMenu.addObjectOptions(object());
		ConnectionManager.processInput(false);
		// From the bottom: cancel, option 5 and examine (codes from 1000 keep their order), options 4 to 1.
		assertEquals(Arrays.asList(1000, 1001, SceneMenu.OBJECT_EXAMINE, 11, 20, 23, 44), menu());
		// The last entry of the menu list. Its key carries the object's definition id in the high
		// 32 bits, which the next line checks.
		long key = ((ServerListEntry) BaseRegionX.entries.head.previous).dataValue;
		assertEquals(GameWalk.OBJECT, key >>> 32);
		// Each code goes in with the object's tile and key; the six codes are expected to produce
		// the six log lines checked below.
		for (int code : new int[] {44, 23, 20, 11, 1001, 1007}) {
			MenuActionHandler.processMenuAction(entry(code, OBJECT_X, OBJECT_Y, key), 0, 0, (byte) -52);
		}
		String log = standInReads(wire, session);
		for (String option : new String[] {"option 1", "option 2", "option 3", "option 4", "option 5", "examine"}) {
			assertTrue(log.contains("Ann: object " + option + " on object 0 at " + (BASE + OBJECT_X) + "," + (BASE + OBJECT_Y)));
		}
	}

	@Test
	public void anItemUsedOnTheObjectAnNpcAPlayerAndATileSendsItsPacket() throws IOException {
		// The item chosen with its slot's "Use" (WindowLayout.openInterface): its component, the item.
		ComponentUtil.enabled = true;
		// Takes bits 11 to 17 of the slot's flags; for example, 0x1800 >> 11 & 0x7f is 3.
		ConnectionManager.sequenceB = GameInterfaces.SLOT_FLAGS >> 11 & 0x7f;
		SoundSettings.lastLoadedId = GameInterfaces.hash(GameInterfaces.FIRST_SLOT);
		TextureLoader4.lastSceneX = GameInterfaces.ITEM;
		TextureDefinition3.clearCachedEntries(-123);
		SceneMenu.addObjectOptions(object());
		ConnectionManager.processInput(false);
		List<Integer> codes = menu();
		// The list runs from the bottom entry up, so its last element, code 52, is the menu's top
		// entry.
		assertEquals(52, (int) codes.get(codes.size() - 1));
		// Each use below ends the choice as the action handler ends it, which the panel isn't loaded for here.
		ComponentUtil.enabled = false;
		NpcActor npc = new NpcActor();
		npc.index = 7;
		// NPC 7 and player slot 9 must exist for the use actions on them (codes 30 and 21) to
		// produce packets; both are removed at the end of the test.
		ObjectDefinition2.npcTable.put(73, npc.index, new NpcHolder(npc));
		PlayerList.players[9] = new PlayerEntity();
		long key = ((ServerListEntry) BaseRegionX.entries.head.previous).dataValue;
		MenuActionHandler.processMenuAction(entry(52, OBJECT_X, OBJECT_Y, key), 0, 0, (byte) -52);
		MenuActionHandler.processMenuAction(entry(30, 0, 0, 7), 0, 0, (byte) -52);
		MenuActionHandler.processMenuAction(entry(21, 0, 0, 9), 0, 0, (byte) -52);
		// Code 2 carries a tile, one east and two north of the player, in place of an entity.
		MenuActionHandler.processMenuAction(entry(2, PLAYER + 1, PLAYER + 2, 0), 0, 0, (byte) -52);
		String log = standInReads(wire, session);
		String used = "Ann: item " + GameInterfaces.ITEM + " of " + GameInterfaces.PANEL + ":" + GameInterfaces.FIRST_SLOT + " used on ";
		assertTrue(log.contains(used + "object 0 at " + (BASE + OBJECT_X) + "," + (BASE + OBJECT_Y)));
		assertTrue(log.contains(used + "NPC 7"));
		assertTrue(log.contains(used + "player 9"));
		assertTrue(log.contains(used + "tile " + (BASE + PLAYER + 1) + "," + (BASE + PLAYER + 2)));
		ObjectDefinition2.npcTable.clear(0);
		PlayerList.players[9] = null;
	}

	@Test
	public void aZoneRemovalTakesAWallAndAWallDecorationEachFromItsOwnSlots() throws IOException {
		// The room's north edge, one tile east of the gap: the tile whose wall gets a decoration
		// and then is removed.
		int x = ROOM_X + StoreWriter.ROOM_GAP + 1, y = ROOM_Y + StoreWriter.ROOM_SIDE;
		MinimapIcon tile = TextureSet.tiles[0][x][y];
		Model wall = tile.model;
		// getLocation returns the same wall that the tile's model slot holds.
		assertSame(wall, Archive.getLocation(0, x, y));
		// A decoration (shape 4) on the wall's tile, as a zone change puts it, then taken off: the wall stays.
		ResourceQueue.addOrUpdateEntry(1, 4, (byte) -117, y, 0, StoreWriter.WALL, 3, x);
		ArchiveCache.applyQueuedChanges();
		PlayerMovementBase decoration = tile.movement;
		assertTrue(drawn(decoration));
		assertSame(decoration, LibraryLoader.getTileModel(0, x, y));
		// The same slot with id -1 removes the decoration, and the wall in the tile's other slot
		// must stay.
		ResourceQueue.addOrUpdateEntry(1, 4, (byte) -117, y, 0, -1, 3, x);
		ArchiveCache.applyQueuedChanges();
		assertNull(tile.movement);
		assertFalse(drawn(decoration));
		assertSame(wall, tile.model);
		// The stand-in's "remove wall": the wall is gone, the one west of the gap stays.
		command("remove wall");
		assertNull(tile.model);
		assertFalse(drawn(wall));
		// x - 2 is the tile just west of the gap column, so the removal touched only the one wall
		// east of it.
		assertTrue(drawn(TextureSet.tiles[0][x - 2][y].model));
	}

	/** The stand-in's command, its packets through the client's handler, and the object changes applied as the tick applies them. */
	private static void command(String command) throws IOException {
		GameWalk.command(session, command);
		toClient(wire, fromServer);
		ArchiveCache.applyQueuedChanges();
	}

	/** Whether the scene draws the entity: it is in one of the lists of entities to draw. */
	private static boolean drawn(SceneEntity3 entity) {
		// An entity is drawn if it is linked into any of the three lists. Each list is walked from
		// its head through next, and an empty list (null head) is skipped.
		for (SceneEntity3[] list : new SceneEntity3[][] {ItemDefinition.sceneEntities, ModelCache2.sceneEntities, TextureLoader2.sceneEntities}) {
			for (SceneEntity3 next = list[0]; next != null; next = next.next) {
				if (next == entity) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void aCreatedObjectStandsInTheSceneAndOnTheCollisionMapAndARemovedOneIsGone() throws IOException {
		int x = PLAYER + GameWalk.OBJECT_DX, y = PLAYER + GameWalk.OBJECT_DY;
		command("object");
		LocationEntity created = (LocationEntity) SceneEntityFinder.findEntityOfType(0, x, y, Interface19.class);
		assertEquals(GameWalk.OBJECT, created.getDefinitionId((byte) 75));
		assertTrue(drawn(created));
		// Creating the object marks its tile in the flag map as buildMap did for the room's
		// object; the removal must clear the tile back to 0.
		assertEquals(256 | 256 << 22, TimerHelper.timers[0].flagMap[x + 1][y + 1]);
		command("remove object");
		assertNull(SceneEntityFinder.findEntityOfType(0, x, y, Interface19.class));
		assertFalse(drawn(created));
		assertEquals(0, TimerHelper.timers[0].flagMap[x + 1][y + 1]);
		// After the removal, getFirst finds nothing in Request.entries.
		assertNull(Request.entries.getFirst(-1001));
	}
}
