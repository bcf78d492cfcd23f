/*
 * Plays the packets that GameSound.send writes for a session through the client's packet handler,
 * then checks the mixing, music, video and library code they drive. The class setup writes a
 * content store, binds three of its archives and initialises audio and the video library. It then
 * writes the packets under an IsaacRandom keyed with KEY and feeds them to IncomingPacketHandler
 * on one shared Bytes stream. Name order runs the tests as: library, silent output, effect and
 * track, video, and the pass that ends unmarked videos last.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The stand-in's sound effect, music track and video, played by the client's own code. By name
 * order, as the pass (the last test) ends every video that nothing marks.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SoundVideoTest {

	/**
	 * Seeds the session's output cipher and the client's input cipher alike, so the client decodes
	 * the packets with the same ISAAC stream that wrote them.
	 */
	private static final int[] KEY = {5, 6, 7, 8};

	/**
	 * The store's archives and the sound set up as the loading does (SoundEffect.initAudio: with no
	 * line here, both outputs are the silent one); then the three packets that the stand-in sends,
	 * read by the client's packet handler.
	 */
	@BeforeClass
	public static void playTheStandInsPackets() throws Exception {
		// A new temporary folder holds StoreWriter.content(); archives 4, 11 and 36 are then read
		// from it file by file.
		File store = store("sound", StoreWriter.content());
		ConnectionState.archive = archive(store, 4);
		RequestTypes.loginRequest = archive(store, 11);
		OpcodeTable.archive = archive(store, 36);
		BitTables.connectionFactory = new ConnectionFactory();
		ClientHolder.settings = new ClientSettings(GameConstants.gameType, 0);
		SoundEffect.initAudio((byte) 119);
		// Both synths must exist, because frames() later pulls blocks from each of them.
		assertNotNull(EntryLoader.soundSynth);
		assertNotNull(EnvironmentTables.synth);
		// The video library, as the loading finds it (LibraryLoader).
		new ListStore("jagtheora").getValue(0);
		DateWidget.initialized = true;
		GameServer.Session session = new GameServer.Session("Ann", true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		session.out = out;
		session.outCipher = new IsaacRandom(KEY);
		GameSound.send(session);
		stream = new Bytes();
		// The client's packets go out with plain opcodes.
		connect(stream, null, KEY);
		// toClient fails the whole class here if any byte of the session's output is left unread.
		toClient(stream, out);
	}

	/**
	 * Shared with the video test, which reads the client's last write back from stream.sent.
	 */
	private static Bytes stream;

	/** Mixes blocks of 256 frames from the device's sink and counts the frames that sound. */
	private static int frames(SoundSynthesizer2 device, int blocks) {
		int sounding = 0;
		for (int block = 0; block < blocks; block++) {
			device.writeBlock(0);
			for (int frame = 0; frame < 256; frame++) {
				// In stereo only the sample at frame * 2 is checked for each frame; each
				// writeBlock fills 256 frames.
				sounding += device.mixBuffer[ComponentBase.stereo ? frame * 2 : frame] != 0 ? 1 : 0;
			}
		}
		return sounding;
	}

	@Test
	public void theSoundEffectIsMixedForItsLengthAndTheTrackPlaysThroughTheMusicPlayer() {
		assertEquals(1, DefinitionDecoder.defaultOffset);
		SceneRenderer2 effect = HeapStateHolder.renderers[0];
		assertEquals(GameSound.EFFECT, effect.regionId);
		TerrainLightMap.updateSounds(true);
		assertTrue(effect.animationRef.isPlaying(0));
		assertTrue(FallbackRenderer.inputHandler.checkState(0));
		// The effect: 2205 samples at the output's rate, then it is done and leaves the queue.
		assertEquals(2205, frames(EnvironmentTables.synth, 10));
		assertFalse(effect.animationRef.isPlaying(0));
		TerrainLightMap.updateSounds(true);
		assertEquals(0, DefinitionDecoder.defaultOffset);
		// The track: a second at MusicPlayer.TRACK_RATE, then the player is idle, and the next tick
		// ends the wait to hand the music back that the track's start set.
		assertTrue(BaseState.requestPending);
		// Ninety blocks allow at most 23040 sounding frames, so the whole track must end within
		// that span.
		assertEquals(MusicPlayer.TRACK_RATE, frames(EntryLoader.soundSynth, 90));
		assertFalse(FallbackRenderer.inputHandler.checkState(0));
		TerrainLightMap.updateSounds(true);
		assertFalse(BaseState.requestPending);
	}

	@Test
	public void theVideoOpensReadsItsFileAndEndsWithItsEndPacket() throws IOException {
		SceneLoadRequest video = (SceneLoadRequest) Selection.selections.get(GameSound.VIDEO, 0);
		assertNotNull(video);
		// Writes out whatever the client queued while reading the packets, so the flush below
		// carries only the video's end.
		ClientConnection.connection.flushOutput(false);
		// A step reads the file to its end, with no frame; the next ends the video.
		SceneObject2.processPendingRequests(-29);
		assertTrue(video.task.isFinished((byte) 0));
		assertNull(video.task.getVideoStream((byte) -73));
		SceneObject2.processPendingRequests(-29);
		assertNull(Selection.selections.get(GameSound.VIDEO, 0));
		// Its end went out: the opcode, the id.
		ClientConnection.connection.flushOutput(false);
		// sent keeps only the last writeBytes call: the opcode from outgoingPacket.getWidth, then
		// the id with a zero high byte.
		assertEquals(Arrays.toString(new byte[] {(byte) FloorData.outgoingPacket.getWidth((byte) 0), 0, GameSound.VIDEO}), Arrays.toString(stream.sent));
	}

	@Test
	public void videosThatNothingMarksEndAtThePassAndAMarkedOneStaysForOnePass() {
		SceneLoadRequest shown = new SceneLoadRequest(7, new PathVisited(16, OpcodeTable.archive, 7), 0, true);
		SceneLoadRequest unshown = new SceneLoadRequest(8, new PathVisited(16, OpcodeTable.archive, 8), 0, true);
		shown.locked = true;
		// put takes the key second and get takes it first, so put(0, 7) is read back by get(7, 0).
		Selection.selections.put(0, 7, shown);
		Selection.selections.put(0, 8, unshown);
		// The unlocked video goes on the first pass; the locked one survives it and goes on the
		// second.
		ArchiveEntry.processPending(-1);
		assertSame(shown, Selection.selections.get(7, 0));
		assertNull(Selection.selections.get(8, 0));
		ArchiveEntry.processPending(-1);
		assertNull(Selection.selections.get(7, 0));
	}

	@Test
	public void aLibraryBuiltIntoTheClientCountsAsLoadedAndIsSetUp() {
		ListStore library = new ListStore("jagtheora");
		// getValue reports 100 while isLoaded stays false; only matchesNamedClass treats the name
		// as present.
		assertEquals(100, library.getValue(0));
		assertFalse(library.isLoaded(0));
		assertTrue(ScaledSprite2.matchesNamedClass((byte) 0, "jagtheora"));
	}

	@Test
	public void theSilentOutputTakesNoBlocks() {
		SoundSynthesizer2 silent = new SoundSynthesizer2();
		SoundMixer mixer = new SoundMixer();
		AnimationRef sound = AnimationRef.create(new ByteRange(22050, new byte[] {1, 2, 3}, 0, 0), 256, 256, 8192);
		mixer.addSound(sound);
		silent.attachSink(0, mixer);
		// With no line behind the silent synth, pump takes nothing from the mixer, so the
		// three-byte sound is still playing.
		silent.pump(0);
		assertTrue(sound.isPlaying(0));
	}
}
