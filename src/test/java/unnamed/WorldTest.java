/*
 * Loads a cache store once, then each test joins sessions to GameWorld, logs the client in as one
 * of them and passes the world's packets through the client's handler, checking the client's
 * player and NPC tables. join puts the session's view into GameWorld before logIn runs, because
 * logIn reads that view to build the region packet. Every packet is built with the receiving
 * session's outCipher, while the client uses a key made from the same seeds plus 50. After each
 * test, leave() removes both sessions and their views, so the next test starts with no players
 * left over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in world's packets, read by the client's own packet handler and update readers. */
public class WorldTest {

	/**
	 * Cipher seeds of each session; logIn derives the client's key from them.
	 */
	private static final int[] ANN = {1, 2, 3, 4}, BOB = {5, 6, 7, 8};

	private static Bytes stream;
	private static GameServer.Session ann, bob;

	@BeforeClass
	public static void loadTheStore() throws Exception {
		File store = store("world", StoreWriter.content());
		// Client tables are set once for the class; the updates below read scene, object,
		// animation and variable data through them.
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		SceneLocation.definitionLoader = new ObjectDefinitionLoader2(null, 0, true, archive(store, 18), archive(store, 7));
		// What the loading makes that an actor's turn reads: the render animations, and the variables (the third NPC's varbit).
		QuadData.textureTable = new ResourceCache3(GameTypeInfo.gameType, LoginState.revision, archive(store, 2), null);
		RegionDataReset.textureCache = new TextureCache(null, 0, archive(store, 2));
		NativeHandle.recordCache = new RecordCache(null, 0, archive(store, 22));
		SequenceTable.varStore = new VarStore();
	}

	/** Ann (player 5) and Bob (player 9) leave the world. */
	@After
	public void leave() {
		for (GameServer.Session session : new GameServer.Session[] {ann, bob}) {
			// The view is removed as well, so a later join of the same session starts with a new
			// view.
			GameWorld.leave(session);
			GameWorld.views.remove(session);
		}
	}

	/** A new session of player index in the world on its first tile, whose view has no other player. */
	private static GameServer.Session join(String name, int index, int[] seeds) {
		GameServer.Session session = session(name, false, new ByteArrayOutputStream(), seeds);
		session.index = index;
		// Plane 0 on the session's tile, which the first test finds to be 3232, 3232.
		GameWorld.views.put(session, new GameWorld.View(new GameWorld.Player(index, name, session.x, session.y, 0)));
		GameWorld.join(session);
		return session;
	}

	/**
	 * The client, reset as the world login resets it, logs in as session: the region packet, as
	 * the world login reads it (its opcode and size, then the local player), then its fields
	 * (Landscape.readRegion's: rebuild flag, plane, chunk x and y, 9 region entries).
	 */
	private static GameWorld.View logIn(GameServer.Session session, int[] seeds) throws IOException {
		GlFramebuffer.resetGameState(true);
		stream = new Bytes();
		// The seeds are copied so the caller's array stays unchanged; each gains 50, so ANN's {1,
		// 2, 3, 4} becomes {51, 52, 53, 54}, the pairing ZoneTest passes to connect.
		int[] key = seeds.clone();
		for (int index = 0; index < 4; index++) {
			key[index] += 50;
		}
		connect(stream, null, key);
		// The client takes this index as its own player, as the two-sessions test checks with
		// assertSame on localPlayer.
		Effect.myPlayerIndex = session.index;
		GameWorld.View view = GameWorld.views.get(session);
		stream.add(GameWorld.region(session.outCipher, view));
		PacketDecoder in = ClientConnection.connection.inBuffer;
		// The first 4 bytes hold the opcode and the 2-byte size; position goes back to 0 so they
		// are read from the start.
		stream.read(0, in.payload, -1, 4);
		in.position = 0;
		// The opcode must map to the region packet in table 0, or the fields read below would
		// belong to another packet.
		assertSame(ShadowMap.readRegion, PacketRegistry.getPackets(0)[in.readIncomingPacketId()]);
		int size = in.readUnsignedShort(0);
		// Then exactly size bytes of body, again read from position 0.
		stream.read(0, in.payload, -1, size);
		in.position = 0;
		LocConfig.readLocalPlayer(in, -126);
		assertEquals(1, in.readUnsignedByteA((byte) 0));
		assertEquals(0, in.readUnsignedByte(0));
		// Chunk x and y are both 404, which is 3232 / 8, the player's first tile counted in chunks
		// of 8.
		assertEquals(404, in.readUnsignedLEShortA(true));
		assertEquals(404, in.readUnsignedShortA((byte) 0));
		// What is left must be the 9 region entries of 16 bytes each, 144 bytes, so the readers
		// above consumed everything else.
		assertEquals(9 * 16, size - in.position);
		return view;
	}

	/** Hands the client's packet handler the packets, until it has none complete. */
	private static void handle(byte[]... packets) throws IOException {
		toClient(stream, packets);
	}

	@Test
	public void thePlayerUpdatePlacesThePlayerAndTheNpcUpdateAddsTheNpcs() throws Exception {
		// Ann starts on 3232, 3232; the update then names her, the NPC update adds each NPC at its
		// world tile, and later moves land in the first path entry.
		ann = join("Ann", 5, ANN);
		GameWorld.View view = logIn(ann, ANN);
		GameWorld.Player player = view.player;
		PlayerEntity local = InterfaceState.localPlayer;
		assertEquals(3232, local.pathX[0]);
		assertEquals(3232, local.pathY[0]);
		handle(GameWorld.players(ann.outCipher, view), GameWorld.npcs(ann.outCipher, view));
		assertEquals("Ann", local.displayName);
		assertEquals(3232, local.pathX[0]);
		for (GameWorld.Npc npc : GameWorld.npcs) {
			NpcActor actor = ((NpcHolder) ObjectDefinition2.npcTable.get(npc.index, 0)).npc;
			assertEquals(npc.x, actor.tileXHistory[0]);
			assertEquals(npc.y, actor.tileYHistory[0]);
		}
		// A step of the player and of one NPC, then a jump of the player.
		GameWorld.Npc first = GameWorld.npcs[0];
		// Ann's x goes up by one and the first NPC moves one tile diagonally, small enough to
		// arrive as steps.
		player.x++;
		first.x--;
		first.y--;
		handle(GameWorld.players(ann.outCipher, view), GameWorld.npcs(ann.outCipher, view));
		assertEquals(3233, local.pathX[0]);
		NpcActor actor = ((NpcHolder) ObjectDefinition2.npcTable.get(first.index, 0)).npc;
		assertEquals(first.x, actor.tileXHistory[0]);
		assertEquals(first.y, actor.tileYHistory[0]);
		// From 3233, 3232 to 3210, 3250 is 23 tiles in x and 18 in y, farther than a step, so the
		// client must take the new tile outright.
		player.x = 3210;
		player.y = 3250;
		handle(GameWorld.players(ann.outCipher, view), GameWorld.npcs(ann.outCipher, view));
		assertEquals(3210, local.pathX[0]);
		assertEquals(3250, local.pathY[0]);
		// GameWorld.npcs is static and shared, so the NPC goes back to its home tile for the later
		// tests.
		first.x = first.homeX;
		first.y = first.homeY;
	}

	@Test
	public void anotherPlayerInViewIsAddedWalksAndIsRemovedWhenItLeavesTheViewOrTheWorld() throws Exception {
		ann = join("Ann", 5, ANN);
		GameWorld.View view = logIn(ann, ANN);
		bob = join("Bob", 9, BOB);
		GameWorld.Player other = GameWorld.views.get(bob).player;
		// Bob moves two tiles, to 3234, and up to plane 1, so the add must carry both his tile and
		// his plane.
		other.x += 2;
		other.plane = 1;
		// Added with its appearance, after the region and plane that the client held for index 9 (none yet).
		handle(GameWorld.players(ann.outCipher, view));
		PlayerEntity shown = PlayerList.players[9];
		assertEquals("Bob", shown.displayName);
		assertEquals(3234, shown.pathX[0]);
		assertEquals(3232, shown.pathY[0]);
		assertEquals(1, shown.plane);
		// A walk of one tile.
		other.y--;
		handle(GameWorld.players(ann.outCipher, view));
		assertSame(shown, PlayerList.players[9]);
		assertEquals(3231, shown.pathY[0]);
		// Out of the view, removed; back in it, added again (the client holds its region now).
		other.x += GameWorld.VIEW;
		handle(GameWorld.players(ann.outCipher, view));
		assertNull(PlayerList.players[9]);
		other.x -= GameWorld.VIEW;
		handle(GameWorld.players(ann.outCipher, view));
		// Back in view he is added again, at x 3234.
		assertEquals(3234, PlayerList.players[9].pathX[0]);
		// Its session's connection goes: it leaves the world, and the view.
		GameWorld.leave(bob);
		handle(GameWorld.players(ann.outCipher, view));
		assertNull(PlayerList.players[9]);
		assertNotNull(PlayerList.players[5]);
	}

	@Test
	public void twoSessionsInTheWorldSeeEachOther() throws Exception {
		ann = join("Ann", 5, ANN);
		bob = join("Bob", 9, BOB);
		// Each logIn resets the client, so after Bob's login index 9 is the local player and Ann
		// is another player; Ann's login then swaps the roles.
		handle(GameWorld.players(bob.outCipher, logIn(bob, BOB)));
		assertEquals("Ann", PlayerList.players[5].displayName);
		assertSame(InterfaceState.localPlayer, PlayerList.players[9]);
		handle(GameWorld.players(ann.outCipher, logIn(ann, ANN)));
		assertEquals("Bob", PlayerList.players[9].displayName);
		assertSame(InterfaceState.localPlayer, PlayerList.players[5]);
	}

	@Test
	public void theBlocksThatASessionQueuesGoToEachSessionThatShowsTheirActor() throws Exception {
		ann = join("Ann", 5, ANN);
		bob = join("Bob", 9, BOB);
		handle(GameWorld.players(ann.outCipher, logIn(ann, ANN)), GameWorld.npcs(ann.outCipher, GameWorld.views.get(ann)));
		GameWorld.Npc npc = GameWorld.npcs[0];
		GameMasks.add(bob, false, bob.index, GameMasks.text(false, GameMasks.PLAYER_TEXT));
		// The facing value is 32768 plus Bob's index, here 32768 + 9 = 32777, which the NPC's
		// mortalDirection must hold after the update.
		GameMasks.add(bob, true, npc.index, GameMasks.faceEntity(true, 32768 + bob.index));
		// The tick must list Bob among the sessions it reports.
		assertTrue(GameWorld.tick().contains(bob));
		// Ann's update must carry both of Bob's blocks, because Ann's view shows Bob and the NPC.
		handle(GameWorld.update(ann));
		assertEquals(GameMasks.PLAYER_TEXT, PlayerList.players[9].loginState.loginMessage);
		assertEquals(32768 + bob.index, ((NpcHolder) ObjectDefinition2.npcTable.get(npc.index, 0)).npc.mortalDirection);
	}

	@Test
	public void theBitReaderReadsTheHighestBitFirstAcrossBytes() {
		PacketDecoder bits = new PacketDecoder(4);
		// 0xa5 0x3c is 1010 0101 0011 1100 in binary; reading 1, 3, 7 and 5 bits from the top
		// gives 1, 010 = 2, 0101001 = 0x29 and 11100 = 0x1c.
		bits.payload = new byte[] {(byte) 0xa5, (byte) 0x3c, 0};
		bits.beginBitAccess(-28865);
		assertEquals(1, bits.readBits(1));
		assertEquals(0x2, bits.readBits(3));
		assertEquals(0x29, bits.readBits(7));
		assertEquals(0x1c, bits.readBits(5));
		bits.endBitAccess(0);
		// The 16 bits read fill exactly two bytes, so the byte position after bit access is 2.
		assertEquals(2, bits.position);
		assertNotNull(PlayerUpdatePackets.readPlayerUpdates);
		// The player update packet must be registered in table 0 under its own opcode.
		assertTrue(PacketRegistry.getPackets(0)[PlayerUpdatePackets.readPlayerUpdates.getOpcode(69)] == PlayerUpdatePackets.readPlayerUpdates);
	}
}
