package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.File;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in world's packets, read by the client's own packet handler and update readers. */
public class WorldTest {

	private static final int[] KEY = {1, 2, 3, 4};

	private static Bytes stream;
	private static IsaacRandom cipher;
	private static GameWorld.Player player;

	@BeforeClass
	public static void enterTheWorld() throws Exception {
		File store = store("world", StoreWriter.content());
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		SceneLocation.definitionLoader = new ObjectDefinitionLoader2(null, 0, true, archive(store, 18), archive(store, 7));
		stream = new Bytes();
		connect(stream, null, KEY);
		cipher = new IsaacRandom(KEY);
		player = new GameWorld.Player(5, "Ann", 3232, 3232, 0);
		Effect.myPlayerIndex = player.index;
		// The region packet, as the world login reads it: its opcode and size, then the local player.
		stream.add(GameWorld.region(cipher, player));
		PacketDecoder in = ClientConnection.connection.inBuffer;
		stream.read(0, in.payload, -1, 4);
		in.position = 0;
		assertSame(ShadowMap.readRegion, PacketRegistry.getPackets(0)[in.readIncomingPacketId()]);
		int size = in.readUnsignedShort(0);
		stream.read(0, in.payload, -1, size);
		in.position = 0;
		LocConfig.readLocalPlayer(in, -126);
		// Then Landscape.readRegion's fields: rebuild flag, plane, chunk x and y, 9 region entries.
		assertEquals(1, in.readUnsignedByteA((byte) 0));
		assertEquals(0, in.readUnsignedByte(0));
		assertEquals(404, in.readUnsignedLEShortA(true));
		assertEquals(404, in.readUnsignedShortA((byte) 0));
		assertEquals(9 * 16, size - in.position);
	}

	/** Hands the client's packet handler the packets, until it has none complete. */
	private static void handle(byte[]... packets) throws IOException {
		toClient(stream, packets);
	}

	@Test
	public void thePlayerUpdatePlacesThePlayerAndTheNpcUpdateAddsTheNpcs() throws Exception {
		PlayerEntity local = InterfaceState.localPlayer;
		assertEquals(3232, local.pathX[0]);
		assertEquals(3232, local.pathY[0]);
		GameWorld.Npc[] npcs = {new GameWorld.Npc(1, GameWorld.NPC_DEFINITION, 3230, 3234), new GameWorld.Npc(2, GameWorld.NPC_DEFINITION, 3235, 3231)};
		handle(GameWorld.players(cipher, player), GameWorld.npcs(cipher, player, npcs));
		assertEquals("Ann", local.displayName);
		assertEquals(3232, local.pathX[0]);
		for (GameWorld.Npc npc : npcs) {
			NpcActor actor = ((NpcHolder) ObjectDefinition2.npcTable.get(npc.index, 0)).npc;
			assertEquals(npc.x, actor.tileXHistory[0]);
			assertEquals(npc.y, actor.tileYHistory[0]);
		}
		// A step of the player and of one NPC, then a jump of the player.
		player.x++;
		npcs[0].x--;
		npcs[0].y--;
		handle(GameWorld.players(cipher, player), GameWorld.npcs(cipher, player, npcs));
		assertEquals(3233, local.pathX[0]);
		NpcActor first = ((NpcHolder) ObjectDefinition2.npcTable.get(1, 0)).npc;
		assertEquals(3229, first.tileXHistory[0]);
		assertEquals(3233, first.tileYHistory[0]);
		player.x = 3210;
		player.y = 3250;
		handle(GameWorld.players(cipher, player), GameWorld.npcs(cipher, player, npcs));
		assertEquals(3210, local.pathX[0]);
		assertEquals(3250, local.pathY[0]);
	}

	@Test
	public void theBitReaderReadsTheHighestBitFirstAcrossBytes() {
		PacketDecoder bits = new PacketDecoder(4);
		bits.payload = new byte[] {(byte) 0xa5, (byte) 0x3c, 0};
		bits.beginBitAccess(-28865);
		assertEquals(1, bits.readBits(1));
		assertEquals(0x2, bits.readBits(3));
		assertEquals(0x29, bits.readBits(7));
		assertEquals(0x1c, bits.readBits(5));
		bits.endBitAccess(0);
		assertEquals(2, bits.position);
		assertNotNull(PlayerUpdatePackets.readPlayerUpdates);
		assertTrue(PacketRegistry.getPackets(0)[PlayerUpdatePackets.readPlayerUpdates.getOpcode(69)] == PlayerUpdatePackets.readPlayerUpdates);
	}
}
