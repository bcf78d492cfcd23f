/*
 * Sends animation console commands from a GameServer session through GameAnimation, feeds what the
 * session writes to the client's packet handler, and checks the NPC's and the player's sequence
 * arrays and the sequence definition the store holds. The setup fills the scene config, texture
 * cache and file cache from a store written for this class before connecting, since the decoding
 * reads them. The teardown empties the NPC table, holder 0, the reset counter, player slot 1 and
 * the connection's stream so later classes start without them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The actors' animations: the stand-in's NPC animation and animation reset (GameAnimation) through
 * the client's packet handler, and the sequence that the store holds for them.
 */
public class AnimationTest {

	/**
	 * Client-side input that connect attaches to the connection; toClient copies the session's
	 * output into it.
	 */
	private static final Bytes stream = new Bytes();
	/**
	 * Collects every packet the session writes until command hands them to the client.
	 */
	private static final ByteArrayOutputStream fromServer = new ByteArrayOutputStream();
	private static GameServer.Session session;

	@BeforeClass
	public static void enterTheWorld() throws IOException {
		File store = store("animation", StoreWriter.content());
		SceneHolder.sceneConfig = new SceneConfig(archive(store, 28));
		RegionDataReset.textureCache = new TextureCache(null, 0, archive(store, 2));
		ClockSource.fileCache = new FileCache(null, 0, archive(store, 20), archive(store, 0), archive(store, 1));
		// The session and the connection are given the same first array, so both ends start from
		// matching values.
		session = session("ann", false, fromServer, new int[] {1, 2, 3, 4});
		connect(stream, new int[] {1, 2, 3, 4}, new int[] {51, 52, 53, 54});
	}

	@AfterClass
	public static void leaveTheWorld() {
		ObjectDefinition2.npcTable.clear(0);
		DefinitionDecoder.holders[0] = null;
		RegionDataReset.resetCounter = 0;
		PlayerList.players[1] = null;
		ClientConnection.connection.stream = null;
	}

	/** The stand-in's answer to a console command, read by the client's packet handler. */
	private static void command(String command) throws IOException {
		GameAnimation.command(session, command);
		toClient(stream, fromServer);
	}

	@Test
	public void theNpcKeepsItsFourAnimationsAndTheResetClearsEveryActorsAnimations() throws IOException {
		NpcActor npc = new NpcActor();
		NpcHolder holder = new NpcHolder(npc);
		ObjectDefinition2.npcTable.put(73, GameAnimation.NPC, holder);
		DefinitionDecoder.holders[0] = holder;
		RegionDataReset.resetCounter = 1;
		PlayerEntity player = new PlayerEntity();
		PlayerList.players[1] = player;
		// A non-null starting array makes the reset's clearing of player slot 1 observable.
		player.currentSequences = new int[] {5, 5, 5, 5};
		command("anim");
		int sequence = GameAnimation.SEQUENCE;
		assertArrayEquals(new int[] {sequence, sequence, sequence, sequence}, npc.currentSequences);
		// Sent again, the animations are weighed by their sequences' priorities, which the store's sequence gives.
		command("anim");
		// Reads the sequence back from the file cache by its id, so the store's frame group
		// (shifted into the high 16 bits) and frame length are checked as the client decodes them.
		ObjectDefinition4 definition = ClockSource.fileCache.getModel(sequence, 112);
		assertArrayEquals(new int[] {GameAnimation.FRAME_GROUP << 16}, definition.frameIds);
		assertArrayEquals(new int[] {GameAnimation.FRAME_LENGTH}, definition.frameDurations);
		command("anim reset");
		assertNull(npc.currentSequences);
		assertNull(player.currentSequences);
		// -1 means the controller holds no sequence once the reset has run.
		assertEquals(-1, npc.animController.getSequenceId(false));
	}
}
