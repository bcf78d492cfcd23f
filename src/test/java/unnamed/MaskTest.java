/*
 * Checks that update blocks written by GameMasks are read into the right actor fields by the
 * client's player and NPC mask readers, and what ticks then do with those fields. Class setup
 * builds one store from StoreWriter's content plus the GameMasks entries, and loads the
 * definition, texture and file caches from it. Before each test, placeThem puts a fresh player at
 * index 1 and an NPC under KEY in the NPC table. mask encodes blocks; readPlayer and readNpc feed
 * them to the readers and assert that every byte was consumed. tick runs one actor update, with
 * ResourceCache8.blinkTimer as the clock, which starts at NOW.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.SortedMap;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The players' and NPCs' update blocks: the stand-in's blocks (GameMasks) as the client's mask
 * readers read them (SpriteFactory.readPlayerMasks, RegionSetup.readNPCMasks), what they keep on
 * the actor, and what an actor's tick (LocationGroupLoader.updatePlayerPosition) does with it;
 * then the blocks that the stand-in doesn't send, read from bytes written here.
 */
public class MaskTest {

	/** The client's map base, and the NPC's key. */
	private static final int BASE = 3184, KEY = GameMasks.NPC, NOW = 1000;

	/**
	 * One session shared by all tests, at index 1, so it matches the player that placeThem stores
	 * there.
	 */
	private static GameServer.Session session;
	private PlayerEntity player;
	private NpcActor npc;

	@BeforeClass
	public static void loadTheStore() throws IOException {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> content = StoreWriter.content();
		// GameMasks adds its entries to the content before the store file is written, so the
		// archives opened below include them.
		GameMasks.store(content);
		File store = store("masks", content);
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		RegionDataReset.textureCache = new TextureCache(null, 0, archive(store, 2));
		BaseLayout.frameTime = 20000000;
		// One FileCache object serves both ClockSource and PacketBuffers.
		ClockSource.fileCache = PacketBuffers.fileCache = new FileCache(null, 0, archive(store, 20), archive(store, 0), archive(store, 1));
		SpotAnimLoader.definitions = new ActionCounterA(null, 0, archive(store, 21), archive(store, 7));
		SceneListHolder.sceneList = new WidgetRenderCache(null, 0, archive(store, 2), archive(store, 8));
		SceneLocation.definitionLoader = new ObjectDefinitionLoader2(null, 0, true, archive(store, 18), archive(store, 7));
		// Map base 3184 on both axes; the face-tile blocks below use BASE + 50, which the NPC
		// reader keeps as 2 * (BASE + 50) + 1.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = BASE;
		session = session("ann", false, new ByteArrayOutputStream(), new int[] {1, 2, 3, 4});
		session.index = 1;
	}

	@AfterClass
	public static void leave() {
		// Puts back every global this class set, and empties the NPC table.
		BaseRegionX.baseRegionX = ItemDefLoader.baseRegionY = 0;
		ResourceCache8.blinkTimer = 0;
		BaseLayout.frameTime = 0;
		PlayerList.players[1] = null;
		ObjectDefinition2.npcTable.clear(0);
	}

	/** The player (index 1) on local tile 48, 48 and the NPC on 50, 48, in the client's lists. */
	@Before
	public void placeThem() {
		// The clock starts at NOW = 1000 in every test, so times read from blocks show up as NOW
		// plus their delay.
		ResourceCache8.blinkTimer = NOW;
		player = new PlayerEntity();
		player.baseValue = -1;
		player.setTarget(48, 512, 48);
		PlayerList.players[1] = player;
		npc = new NpcActor();
		// The NPC takes definition GameWorld.NPC_DEFINITION from the store's loader.
		npc.setNpcDefinition(-430, SceneLocation.definitionLoader.getDefinition(GameWorld.NPC_DEFINITION, (byte) 70));
		npc.pathX[0] = 50;
		npc.pathY[0] = 48;
		// lastTick and sizeX hold the fine position, tile * 512 + 256, which here is the centre of
		// tile 50, 48.
		npc.lastTick = 50 * 512 + 256;
		npc.sizeX = 48 * 512 + 256;
		// Cleared so that only this test's NPC sits under KEY.
		ObjectDefinition2.npcTable.clear(0);
		ObjectDefinition2.npcTable.put(73, KEY, new NpcHolder(npc));
	}

	/** The mask block of the stand-in's blocks. */
	private static byte[] mask(boolean npc, GameMasks.Block... blocks) {
		// 256 bytes is enough for every block list written here; the copy keeps only the bytes
		// actually written.
		ByteBuffer out = new ByteBuffer(256);
		GameMasks.write(out, npc, Arrays.asList(blocks));
		return Arrays.copyOf(out.payload, out.position);
	}

	/** The player update's mask blocks of player 1, read by the client's reader, which must read them all. */
	private static void readPlayer(byte[] bytes) {
		PacketDecoder in = new PacketDecoder(bytes.length);
		in.writeBytes(0, bytes, 0, bytes.length);
		in.position = 0;
		// One pending update, for player index 1, so the reader applies the blocks to the player
		// that placeThem stored.
		IdleState.pendingCount = 1;
		SoundSynthesizer.pendingIndices[0] = 1;
		SpriteFactory.readPlayerMasks(in, (byte) -126);
		// The reader must consume exactly the bytes written, no more and no fewer.
		assertEquals(bytes.length, in.position);
	}

	/** The NPC update's mask blocks of the NPC, once for each of count updates, read from the connection's buffer. */
	private static void readNpc(byte[] bytes, int count) {
		// The NPC reader reads from the connection channel's shared buffer, so the bytes are
		// written there from position 0.
		PacketDecoder in = ClientConnection.channel.inBuffer;
		in.position = 0;
		in.writeBytes(0, bytes, 0, bytes.length);
		in.position = 0;
		// count updates, all naming KEY: the reader reads one mask block per update for the same
		// NPC, so bytes must hold count blocks.
		NpcCounter.updateNpcCount = count;
		Arrays.fill(SpriteWidget.updateNpcIndexes, 0, count, KEY);
		RegionSetup.readNPCMasks(115);
		assertEquals(bytes.length, in.position);
	}

	/** One cycle of the actor's tick. */
	private static void tick(Actor actor) {
		LocationGroupLoader.updatePlayerPosition(false, -122, actor);
	}

	@Test
	public void thePlayerKeepsEachBlockThatTheStandInWrites() {
		// Text, face entity, face direction, hit, graphic, animation and forced move, all in one
		// player mask.
		readPlayer(mask(false, GameMasks.text(false, "Hello"), GameMasks.faceEntity(false, KEY), GameMasks.faceDirection(GameMasks.angle(0, 1)),
				GameMasks.hit(false, GameMasks.HIT_TYPE, 3, 5, 128), GameMasks.graphic(false, 0, GameWalk.GRAPHIC, 64, 0),
				GameMasks.animation(false, GameAnimation.SEQUENCE, 0), GameMasks.forcedMove(false, -2, 0, 0, 0, 25, 75)));
		assertEquals("Hello", player.getDefinitionOrNull(true).getLoginMessage(-1));
		assertEquals(KEY, player.mortalDirection);
		// angle(0, 1) reads back as 8192, the same value a tile to the north gives the NPC below.
		assertEquals(8192, player.targetAngle);
		// The hit's slot: its mark, damage and health ratio, shown from its delay for the mark's duration (FloorData: 70).
		assertEquals(GameMasks.HIT_TYPE, player.effectIds[0]);
		assertEquals(3, player.textIndicesA[0]);
		assertEquals(128, player.hitValues[0]);
		assertEquals(NOW + 5 + 70, player.startTimes[0]);
		assertEquals(GameWalk.GRAPHIC, player.views[0].configId);
		assertEquals(64, player.views[0].lastX);
		assertArrayEquals(new int[] {0, 0, 0, 0}, player.currentSequences);
		// An offset of -2 starts two tiles west of the player's tile 48, so moveStartX is 46 and
		// moveEndX is 48; the move's times are 25 and 75 after NOW.
		assertEquals(46, player.moveStartX);
		assertEquals(48, player.moveEndX);
		assertEquals(NOW + 25, player.pathTime);
		assertEquals(NOW + 75, player.pathIndex);
	}

	@Test
	public void theNpcKeepsEachBlockThatTheStandInWritesInEachGraphicSlot() {
		// One graphic per slot 0 to 3, with height 10 + slot, so a mix-up between slots shows in
		// lastX.
		GameMasks.Block[] graphics = new GameMasks.Block[4];
		for (int slot = 0; slot < 4; slot++) {
			graphics[slot] = GameMasks.graphic(true, slot, GameWalk.GRAPHIC, 10 + slot, 0);
		}
		// 32768 + 1 faces player 1; the face-tile block uses BASE + 50 on both axes.
		readNpc(mask(true, GameMasks.text(true, "Hi there"), GameMasks.faceEntity(true, 32768 + 1), GameMasks.faceTile(BASE + 50, BASE + 50),
				GameMasks.hit(true, GameMasks.HIT_TYPE, 3, 0, 76), GameMasks.animation(true, GameAnimation.SEQUENCE, 0),
				GameMasks.forcedMove(true, -2, 0, 0, 0, 25, 75), graphics[0], graphics[1], graphics[2], graphics[3]), 1);
		assertEquals("Hi there", npc.getDefinitionOrNull(true).getLoginMessage(-1));
		assertEquals(32768 + 1, npc.mortalDirection);
		// The tile is kept as 2 * coordinate + 1, here 2 * 3234 + 1 = 6469.
		assertEquals(2 * (BASE + 50) + 1, npc.lastRenderSlot);
		assertEquals(2 * (BASE + 50) + 1, npc.lastEmoteId);
		assertEquals(3, npc.textIndicesA[0]);
		assertEquals(76, npc.hitValues[0]);
		for (int slot = 0; slot < 4; slot++) {
			assertEquals(GameWalk.GRAPHIC, npc.views[slot].configId);
			assertEquals(10 + slot, npc.views[slot].lastX);
		}
		assertArrayEquals(new int[] {0, 0, 0, 0}, npc.currentSequences);
		// For the NPC on tile 50, the offset -2 gives start 48 and end 50.
		assertEquals(48, npc.moveStartX);
		assertEquals(50, npc.moveEndX);
	}

	@Test
	public void aTickTurnsTheNpcToThePlayerThenToTheTileAndPlaysItsAnimationToItsEnd() {
		readNpc(mask(true, GameMasks.faceEntity(true, 32768 + 1), GameMasks.animation(true, GameAnimation.SEQUENCE, 0)), 1);
		tick(npc);
		// The player is west of the NPC: a quarter turn.
		assertEquals(4096, npc.targetAngle);
		// Turning has begun: yawSmooth's position has moved past 0.
		assertTrue(npc.yawSmooth.position > 0);
		assertEquals(GameAnimation.SEQUENCE, npc.animController.getSequenceId(false));
		// -1 clears the entity face; tile BASE + 50 is local 50, 50, two tiles north of the NPC on
		// 50, 48.
		readNpc(mask(true, GameMasks.faceEntity(true, -1), GameMasks.faceTile(BASE + 50, BASE + 50)), 1);
		tick(npc);
		// The tile is north of it: half a turn; the tile is done with.
		assertEquals(8192, npc.targetAngle);
		assertEquals(-1, npc.lastRenderSlot);
		// FRAME_LENGTH more ticks run the sequence to its end; after that no sequence is set and
		// currentSequences is null.
		for (int cycle = 1; cycle <= GameAnimation.FRAME_LENGTH; cycle++) {
			tick(npc);
		}
		assertEquals(-1, npc.animController.getSequenceId(false));
		assertNull(npc.currentSequences);
	}

	@Test
	public void aForcedMoveHoldsTheNpcOnItsStartThenSlidesItToItsEnd() {
		readNpc(mask(true, GameMasks.forcedMove(true, -2, 0, 0, 0, 25, 75)), 1);
		// The NPC stays on 48 until NOW + 25, is on 49 halfway at NOW + 50, and reaches 50 at NOW
		// + 75.
		int[] expected = {48, 48, 49, 50};
		int[] cycles = {NOW, NOW + 25, NOW + 50, NOW + 75};
		for (int step = 0; step < cycles.length; step++) {
			ResourceCache8.blinkTimer = cycles[step];
			tick(npc);
			// Compares the fine x position, tile * 512 + 256.
			assertEquals(expected[step] * 512 + 256, npc.lastTick);
		}
	}

	@Test
	public void theGraphicPacketPutsTheGraphicInTheActorsSlotThatItsDrawReads() throws IOException {
		Bytes stream = new Bytes();
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		// The session's output goes to sent, which toClient later feeds to the client.
		session.out = sent;
		GameServer.seed(session, new int[] {1, 2, 3, 4});
		connect(stream, null, new int[] {51, 52, 53, 54});
		// Both commands queue a graphic; on the player and on the NPC it lands in GRAPHIC_SLOT
		// with GRAPHIC_HEIGHT and lastY -1.
		GameMasks.command(session, "graphic on player");
		GameMasks.command(session, "graphic on npc");
		toClient(stream, sent);
		for (Actor actor : new Actor[] {player, npc}) {
			assertEquals(GameWalk.GRAPHIC, actor.views[GameMasks.GRAPHIC_SLOT].configId);
			assertEquals(GameMasks.GRAPHIC_HEIGHT, actor.views[GameMasks.GRAPHIC_SLOT].lastX);
			assertEquals(-1, actor.views[GameMasks.GRAPHIC_SLOT].lastY);
		}
	}

	@Test
	public void theAttackOptionHitsItsNpcUntilItsHealthBarIsEmpty() throws IOException {
		// Registers the handlers that the loop looks up in GameServer.handlers.
		GameWalk.register();
		GameMasks.register();
		// A 3-byte body: one byte from addByteA, then KEY from addShortA.
		ByteBuffer body = new ByteBuffer(3);
		body.addByteA((byte) 0, 0);
		body.addShortA(KEY, (byte) 0);
		// Integer division gives 178, 102, 25 and 0 out of 255 after the first four attacks; the
		// fifth attack shows 255 again.
		int[] ratios = {7 * 255 / 10, 4 * 255 / 10, 1 * 255 / 10, 0, 255};
		for (int ratio : ratios) {
			// The handler is found under the value of the second NPC option's getWidth, and it
			// gets a fresh buffer over the same body each time.
			GameServer.handlers.get(GameWalk.NPC_OPTIONS[1].getWidth((byte) 0)).handle(session, new ByteBuffer(body.payload));
			// The blocks the server queued for KEY are taken and read as one NPC update.
			readNpc(mask(true, GameMasks.take(session, true, KEY).toArray(new GameMasks.Block[0])), 1);
			assertEquals(ratio, npc.hitValues[0]);
			// Reset before the next attack, whose hit is also checked in slot 0.
			npc.startTimes[0] = 0;
		}
	}

	@Test
	public void thePlayerBlocksThatTheStandInDoesntSendAreRead() {
		ByteBuffer out = new ByteBuffer(64);
		// The mask spans three bytes: 0x80 and 0x40 in the first, bits 0x100 to 0x2000 shifted
		// down by 8 in the second, and bits 0x10000 to 0x80000 shifted down by 16 in the third.
		out.addByte(0x80 | 0x40, 0);
		out.addByte((0x2000 | 0x1000 | 0x800 | 0x200 | 0x100) >> 8, 0);
		out.addByte((0x80000 | 0x20000 | 0x10000) >> 16, 0);
		// The blocks follow in the order the reader reads them, not in bit order.
		out.addByteS(0, 2); // 0x200: this update's movement mode
		out.addByteA((byte) 0, 1); // 0x40: the kept movement mode
		out.addByteS(0, 1); // 0x100: low priority
		out.addByte(1, 0); // 0x1000: one extra part's animation: its sequence, part, delay
		out.addLEShortA(GameAnimation.SEQUENCE, 0);
		out.addByteA((byte) 0, 0);
		out.addLEShortA(0, 0);
		out.addByteS(0, 1); // 0x20000: one channel value: the value, the channels' mask
		out.addLEShort(7, 0);
		out.addShort(1);
		// healthBarEnd = NOW + 20 + 4 = 1024 comes from the length and the hold.
		out.addLEShort(0x8000 | 20, 0); // 0x800: the timed bar: alt sprites and its length, its hold, its step
		out.addByteS(0, 4);
		out.addByteS(0, 5);
		out.addByteA((byte) 0, 1); // 0x10000: the colour flash: hue, saturation, lightness, amount, start, end
		out.addByteC(2, 0);
		out.addByteS(0, 3);
		out.addByteS(0, 40);
		out.addLEShortA(0, 0);
		out.addShort(10);
		out.addByteA((byte) 0, 1); // 0x80000: hidden
		readPlayer(Arrays.copyOf(out.payload, out.position));
		// Entry 1, for player index 1, holds the kept mode 1.
		assertEquals(1, MovementController.movementModes[1]);
		assertEquals(GameAnimation.SEQUENCE, player.animCache[0].getSequenceId(false));
		assertEquals(7, player.channelValues[0]);
		assertEquals(20, player.healthMax);
		assertTrue(player.useAltSprites);
		assertEquals(NOW + 20 + 4, player.healthBarEnd);
		assertEquals(40, player.deltaMaxY);
		assertTrue(player.isFlashing());
		assertTrue(player.hidden);
		assertTrue(player.lowAttackPriority);
	}

	@Test
	public void theNpcBlocksThatTheStandInDoesntSendAreRead() {
		// The model override takes its count from the definition's head models (opcode 60), which the store's NPC has none of.
		npc.npcDefinition = new ObjectDefinition5();
		// One model, one recolour and two retextures: the counts that the 0x20000 block is read
		// by.
		npc.npcDefinition.modelIds = new int[] {0};
		npc.npcDefinition.recolorFrom = new short[] {5};
		npc.npcDefinition.retextureFrom = new short[] {6, 7};
		ByteBuffer out = new ByteBuffer(64);
		// A three-byte mask again, with 0x8 in the first byte.
		out.addByte(0x8, 0);
		out.addByte((0x8000 | 0x4000 | 0x400 | 0x200 | 0x100) >> 8, 0);
		out.addByte((0x40000 | 0x20000 | 0x10000) >> 16, 0);
		out.addByte(0x2 | 0x4 | 0x8, 0); // 0x20000: the models (one), recolours (one) and retextures (two), counted as the definition's
		// Four values follow: one model, one recolour and two retextures.
		out.addLEShort(0, 0);
		out.addLEShort(8, 0);
		out.addShort(9);
		out.addShort(10);
		out.addString("Guard", 0); // 0x10000: the name
		out.addLEShort(12, 0); // 0x40000: the combat level
		out.addByteS(0, 1); // 0x400: one channel value: the value, the channels' mask
		out.addShort(7);
		out.addShortA(1, (byte) 0);
		out.addByteA((byte) 0, 1); // 0x100: one extra part's animation: its sequence, part, delay
		out.addLEShortA(GameAnimation.SEQUENCE, 0);
		out.addByteA((byte) 0, 0);
		out.addLEShortA(0, 0);
		out.addByteA((byte) 0, 1); // 0x4000: the colour flash: hue, saturation, lightness, amount, start, end
		out.addByteC(2, 0);
		out.addByte(3, 0);
		out.addByteC(40, 0);
		out.addShort(0);
		out.addLEShort(10, 0);
		out.addLEShort(20, 0); // 0x8000: the timed bar: its length, hold and step
		out.addByteS(0, 4);
		out.addByteA((byte) 0, 5);
		readNpc(Arrays.copyOf(out.payload, out.position), 1);
		assertEquals("Guard", npc.name);
		assertEquals(12, npc.combatLevel);
		assertEquals(7, npc.channelValues[0]);
		assertEquals(GameAnimation.SEQUENCE, npc.animCache[0].getSequenceId(false));
		assertTrue(npc.isFlashing());
		assertEquals(NOW + 20 + 4, npc.healthBarEnd);
		// Then a new definition (VAR_NPC), and the recolours of its variants cleared.
		out.position = 0;
		// First update: mask 0x2, followed by the new definition id VAR_NPC.
		out.addByte(0x2, 0);
		out.addShort(GameInterfaces.VAR_NPC);
		// Second update: 0x8 in the first byte, 0x1000 >> 8 in the second, then the 0x1000 block's
		// one byte.
		out.addByte(0x8, 0);
		out.addByte(0x1000 >> 8, 0);
		out.addByteC(1, 0);
		// A stat counter is set so that the read can be seen to clear it.
		npc.statCounter = new StatCounter(0, null, null, null);
		readNpc(Arrays.copyOf(out.payload, out.position), 2);
		// The NPC now holds the same definition object that the loader returns for VAR_NPC.
		assertEquals(SceneLocation.definitionLoader.getDefinition(GameInterfaces.VAR_NPC, (byte) 70), npc.npcDefinition);
		assertNull(npc.statCounter);
	}
}
