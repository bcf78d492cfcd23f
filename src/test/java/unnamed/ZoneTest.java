/*
 * Sets up the client's spot animation, file and item tables from a written store, fixes the map
 * base at 3184 and connects the client with one session, all once for the class. Each test runs a
 * GameWalk command or take on that session, which writes packets into fromServer. toClient then
 * hands these packets to the client's handler, and the test inspects the client's queues and
 * tables. Tiles are local: world tile 3232 minus BASE 3184 is 48, and the object and graphic
 * offsets are added to it. The base and the connection's stream are cleared after the class, so
 * later classes start without them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The zone packets: what the stand-in's commands and its take of a ground item write (GameWalk), as
 * the client's packet handler reads them: the zone, then an object created or removed, a
 * projectile, a graphic on a tile, an item taken off its pile, or a batch of operations.
 */
public class ZoneTest {

	/** The client's map base: the player's first tile 3232 is local tile 48. */
	private static final int BASE = 3184, PLAYER = 48;

	private static final Bytes stream = new Bytes();
	/**
	 * Receives what GameWalk writes for the session; toClient takes the packets from it.
	 */
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static GameServer.Session session;

	@BeforeClass
	public static void enterTheWorld() throws IOException {
		File store = store("zone", StoreWriter.content());
		SpotAnimLoader.definitions = new ActionCounterA(null, 0, archive(store, 21), archive(store, 7));
		PacketBuffers.fileCache = new FileCache(null, 0, archive(store, 20), archive(store, 0), archive(store, 1));
		ItemTable.definitions = new ItemDefLoader(null, 0, true, null, archive(store, 19), archive(store, 7));
		// Both bases are set to 3184, so world tile 3232 is local 48 on each axis.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		session = session("Ann", true, fromServer, new int[] {1, 2, 3, 4});
		// The client's key is each session seed plus 50.
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
	}

	@AfterClass
	public static void leave() {
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		ClientConnection.connection.stream = null;
	}

	/** The stand-in's command, then its packets through the client's handler. */
	private static void command(String command) throws IOException {
		GameWalk.command(session, command);
		toClient(stream, fromServer);
	}

	/** The client's change of the object's place that waits for the scene (ResourceQueue.addOrUpdateEntry), or null. */
	private static LineCollectorFactory objectChange(int x, int y) {
		// Walks the pending changes from the first; the first one at x, y with objectId 0 is
		// returned.
		for (LineCollectorFactory change = (LineCollectorFactory) Request.entries.getFirst(-1001); change != null; change = (LineCollectorFactory) Request.entries.next(116)) {
			if (change.x == x && change.y == y && change.objectId == 0) {
				return change;
			}
		}
		return null;
	}

	/** The projectile last queued; it starts in the middle of the tile x, y. */
	private static Projectile lastProjectile(int x, int y) {
		Projectile projectile = ((ComponentBinder) ClientConnection.connectionQueue.getLast(-1001)).projectile;
		// The start is the tile's middle at 512 per tile: local tile 48 gives 48 * 512 + 256 =
		// 24832.
		assertEquals(x * 512 + 256, projectile.lastTick);
		assertEquals(y * 512 + 256, projectile.sizeX);
		// The flight lasts PROJECTILE_CYCLES counted from its start delay.
		assertEquals(GameWalk.PROJECTILE_CYCLES, projectile.flightTime - projectile.startDelay);
		return projectile;
	}

	@Test
	public void anObjectIsCreatedBesideThePlayerAndRemoved() throws IOException {
		int x = PLAYER + GameWalk.OBJECT_DX, y = PLAYER + GameWalk.OBJECT_DY;
		command("object");
		LineCollectorFactory change = objectChange(x, y);
		assertTrue(change.isCompleted);
		// The created object appears as newTarget and its type as newPlane.
		assertEquals(GameWalk.OBJECT, change.newTarget);
		assertEquals(GameWalk.OBJECT_TYPE, change.newPlane);
		command("remove object");
		// A removal is read as a change on the same tile whose newTarget is -1.
		assertEquals(-1, objectChange(x, y).newTarget);
	}

	@Test
	public void aProjectileLeavesThePlayersTileForItsWholeFlight() throws IOException {
		command("projectile");
		Projectile projectile = lastProjectile(PLAYER, PLAYER);
		// The end height, a byte times 16; no actor followed.
		assertEquals(GameWalk.PROJECTILE_HEIGHT * 16, projectile.endDelay);
		// ownerSlot 0 means no actor is followed.
		assertEquals(0, projectile.ownerSlot);
	}

	@Test
	public void aGraphicIsPutOnATileAndTakenOff() throws IOException {
		int x = PLAYER + GameWalk.GRAPHIC_DX, y = PLAYER + GameWalk.GRAPHIC_DY;
		command("graphic");
		// Tile graphics are keyed by x << 16 | y; for example, local tile 50, 48 would give 50 *
		// 65536 + 48 = 3276848.
		PendingTask graphic = (PendingTask) EventQueue.queue.lookup(x << 16 | y, 0);
		assertEquals(x * 512 + 256, graphic.model.lastTick);
		assertEquals(y * 512 + 256, graphic.model.sizeX);
		command("remove graphic");
		assertNull(EventQueue.queue.lookup(x << 16 | y, 0));
	}

	@Test
	public void aGraphicOnATileIsDrawnWhileItsAnimationPlaysThenDropped() throws IOException {
		int x = PLAYER + GameWalk.GRAPHIC_DX, y = PLAYER + GameWalk.GRAPHIC_DY;
		command("graphic");
		SceneLocation graphic = ((PendingTask) EventQueue.queue.lookup(x << 16 | y, 0)).model;
		SceneEntity3[] scene = EnvironmentTables.extraEntities;
		// A one-slot array replaces the scene's extra entities, so a drawn graphic must land in
		// slot 0.
		EnvironmentTables.extraEntities = new SceneEntity3[1];
		ModelCache.delayTimer = 0;
		// The frame's cycles run past the sequence's one frame: drawn this frame, dropped the next.
		GameState2.tick = GameWalk.GRAPHIC_CYCLES + 1;
		SceneLocation.updateTileGraphics();
		assertEquals(graphic, EnvironmentTables.extraEntities[0]);
		assertTrue(graphic.isAnimationDone((byte) 77));
		ModelCache.delayTimer = 0;
		SceneLocation.updateTileGraphics();
		// delayTimer, reset before this update, must still be 0 once the graphic has gone.
		assertEquals(0, ModelCache.delayTimer);
		assertNull(EventQueue.queue.lookup(x << 16 | y, 0));
		// The tick and the scene's array are put back for the other tests.
		GameState2.tick = 1;
		EnvironmentTables.extraEntities = scene;
	}

	@Test
	public void theTakeRemovesOneItemFromItsPile() throws IOException {
		// World tile 3234, 3228: local 50, 44 with the base of 3184.
		int x = BASE + 50, y = BASE + 44;
		GameWalk.placeItem(session, x, y);
		GameWalk.placeItem(session, x, y);
		// Two items are placed on one tile and one is taken, so one must remain.
		GameWalk.take(session, GameWalk.ITEM, x, y);
		toClient(stream, fromServer);
		// Piles are keyed by world tile as y << 14 | x: 3228 * 16384 + 3234 = 52890786.
		FloatingTextRenderer pile = (FloatingTextRenderer) SceneObject4.bufferCache.get((long) y << 14 | x, 0);
		assertEquals(1, pile.nodeDeque.size(-13212));
	}

	@Test
	public void aZoneBatchCarriesTheObjectAndAProjectileFromItToThePlayer() throws IOException {
		int x = PLAYER + GameWalk.OBJECT_DX, y = PLAYER + GameWalk.OBJECT_DY;
		command("batch");
		// The batch's zone: the one of the object's tile.
		assertEquals(x & ~7, PlayerPosition.lastKnownX);
		assertEquals(y & ~7, ComponentDefinition.lastKnownY);
		assertEquals(GameWalk.OBJECT, objectChange(x, y).newTarget);
		// The batch's projectile must start on the object's tile.
		assertNotNull(lastProjectile(x, y));
	}
}
