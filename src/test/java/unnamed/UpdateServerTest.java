/*
 * Runs UpdateServer on a loopback ServerSocket over a small temporary store and drives the
 * client's ConnectionManager and ConnectionLoader against it. The class setup writes archive 3
 * with group 0 (two short files) and group 1 (one 2000-byte file) and serves that store. connect
 * completes the handshake and hands the open stream to a ConnectionManager. Each test then polls
 * through step, which calls processIO and sleeps, until a result appears or a ten-second deadline
 * fails the test. The store's update.exponent and update.modulus files give the key that the
 * loader checks the checksum table with.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Collections;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** The stand-in update server, read by the client's own connection and loader classes. */
public class UpdateServerTest {

	/**
	 * Set once by startServer and read by every test that connects to the default port.
	 */
	private static File store;
	private static int port;
	private static byte[] big = new byte[2000];

	@BeforeClass
	public static void startServer() throws Exception {
		for (int index = 0; index < big.length; index++) {
			// index * 7 cast to a byte gives a shifting pattern: index 37 gives 259, stored as 3,
			// so blocks joined in the wrong order would change the content.
			big[index] = (byte) (index * 7);
		}
		SortedMap<Integer, byte[]> files = new TreeMap<>();
		files.put(0, "one".getBytes("US-ASCII"));
		files.put(1, "two".getBytes("US-ASCII"));
		SortedMap<Integer, SortedMap<Integer, byte[]>> groups = new TreeMap<>();
		groups.put(0, files);
		// Group 1 holds big alone; aGroupLongerThanOneBlockArrivesWhole asks for it.
		groups.put(1, new TreeMap<>(Collections.singletonMap(0, big)));
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives = new TreeMap<>();
		archives.put(3, groups);
		store = Files.createTempDirectory("store").toFile();
		UpdateStore.write(store, archives, Collections.emptyMap());
		// Port 0 lets the system pick a free port, which is read back for connect.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		UpdateServer.serve(store, socket);
	}

	/** Connects a request manager as the shell does, after a first failure, so that answers come XORed. */
	private static ConnectionManager connect() throws Exception {
		return connect(port);
	}

	private static ConnectionManager connect(int port) throws Exception {
		StreamCodec stream = SocketOpener.openConnection(new Socket("localhost", port), 5000, false);
		ByteBuffer handshake = new ByteBuffer(5);
		// A one-byte type id followed by the four-byte revision fills the five-byte buffer
		// exactly.
		handshake.addByte(TypeRegistry.type15.id, 0);
		handshake.addInt(LoginState.revision);
		stream.writeBytes(0, 0, 5, handshake.payload);
		// Polls every 5 ms until the one-byte reply is readable.
		while (!stream.canRead(-1, 1)) {
			Thread.sleep(5);
		}
		byte[] reply = new byte[1];
		stream.read(0, reply, -1, 1);
		// The server must answer 0 before any request is made on this stream.
		assertEquals(0, reply[0]);
		ConnectionManager connections = new ConnectionManager();
		connections.disconnect(true);
		connections.connect(false, stream, 12242);
		return connections;
	}

	private static BigInteger key(File folder, String name) throws Exception {
		// The key files hold each number as decimal ASCII text, which BigInteger parses directly.
		return new BigInteger(new String(Files.readAllBytes(new File(folder, name).toPath()), "US-ASCII"));
	}

	private static void step(ConnectionManager connections, long deadline) throws Exception {
		// The deadline is checked before each poll, so a waiting loop fails at most one step after
		// the deadline passes.
		if (System.currentTimeMillis() > deadline) {
			fail("no answer");
		}
		connections.processIO(-16042);
		Thread.sleep(5);
	}

	@Test
	public void theLoaderFetchesAGroupAndUnpacksIt() throws Exception {
		ProcessedRequest.connections = connect();
		ChannelHolder.channel = new AsyncArchiveLoader();
		LoaderHolder.loader = new ConnectionLoader(ProcessedRequest.connections, ChannelHolder.channel, key(store, "update.exponent"), key(store, "update.modulus"));
		long deadline = System.currentTimeMillis() + 10000;
		while (!LoaderHolder.loader.isReady((byte) 57)) {
			step(ProcessedRequest.connections, deadline);
		}
		Archive archive = InputReader.loadArchive(0, 3, 0, false);
		byte[] file;
		// getFile takes the file id first and the group second: file 1 of group 0 is "two". It
		// returns null until the group has arrived.
		while ((file = archive.getFile(1, 0, 0)) == null) {
			step(ProcessedRequest.connections, deadline);
		}
		assertEquals("two", new String(file, "US-ASCII"));
		// Once the group is in, file 0 of the same group needs no further polling.
		assertEquals("one", new String(archive.getFile(0, 0, 0), "US-ASCII"));
	}

	/**
	 * The loading opens the archives and waits for its library slots, so the definition archives are
	 * held whole: a sequence asked in the game decodes although the loader no longer answers.
	 */
	@Test
	public void theLoadingHoldsTheSequencesWhole() throws Exception {
		File full = StandIns.store("full", StoreWriter.content());
		ServerSocket socket = new ServerSocket(0);
		UpdateServer.serve(full, socket);
		ProcessedRequest.connections = connect(socket.getLocalPort());
		ChannelHolder.channel = new AsyncArchiveLoader();
		LoaderHolder.loader = new ConnectionLoader(ProcessedRequest.connections, ChannelHolder.channel, key(full, "update.exponent"), key(full, "update.modulus"));
		long deadline = System.currentTimeMillis() + 10000;
		while (!LoaderHolder.loader.isReady((byte) 57)) {
			step(ProcessedRequest.connections, deadline);
		}
		BitTables.connectionFactory = new ConnectionFactory();
		ClientHolder.settings = new ClientSettings(GameConstants.gameType, 0);
		PhaseHolder.currentPhase = PhaseIds.phase971;
		TerrainRenderer.runLoadingStep((byte) 0);
		// The interfaces' archive, which an earlier phase opens and hands on.
		RenderTarget.archive = InputReader.loadArchive(0, 13, 1, false);
		// Past the first stage, which registers jaclib and sets it up through the shell.
		StringValueTypes.librarySlot2550.register(new ListStore("jaclib"), 94);
		SceneReset.nextId = 1;
		LibraryLoader.loadLibraries((byte) 47);
		for (StringValueTypes slot : LoaderState.slots) {
			// Each slot must report 100 before the next one is waited on, and the polling keeps
			// its requests moving.
			while (slot.getHandle(-117).getValue(-107) < 100) {
				step(ProcessedRequest.connections, deadline);
			}
		}
		// The slots and id are reset and the connection is dropped, so the sequence below can only
		// come from archives already held in memory.
		LoaderState.slots = null;
		SceneReset.nextId = 0;
		PhaseHolder.currentPhase = PhaseIds.phase962;
		ProcessedRequest.connections.disconnect(true);
		FileCache cache = new FileCache(null, 0, Archive20Holder.archive20, Codecs.archive0, ItemValueHelper.archive1);
		// The sequence's single frame id is the frame group shifted into the top 16 bits, with
		// frame 0 in the low bits.
		assertArrayEquals(new int[] {GameAnimation.FRAME_GROUP << 16}, cache.getModel(GameAnimation.SEQUENCE, 112).frameIds);
	}

	@Test
	public void aGroupLongerThanOneBlockArrivesWhole() throws Exception {
		ConnectionManager connections = connect();
		// Asks for group 1 of archive 3, the group that holds big.
		PayloadReader request = connections.enqueueRequest((byte) 0, 127, 3, false, 1);
		long deadline = System.currentTimeMillis() + 10000;
		// The loop runs while expired is true, so the whole payload is in when it ends.
		while (request.expired) {
			step(connections, deadline);
		}
		assertArrayEquals(big, Archive.unpack(request.getPayload(0)));
	}

	@Test
	public void aReferenceTableThatFailsTheChecksumTablesCrcIsRefused() throws Exception {
		byte[] checksums = Archive.unpack(Files.readAllBytes(new File(store, "255/255").toPath()));
		ByteBuffer entry = new ByteBuffer(checksums);
		// After one leading byte, each entry takes 72 bytes, so archive 3's CRC starts at 1 + 216
		// = 217.
		entry.position = 1 + 3 * 72;
		int crc = entry.readInt(0);
		byte[] table = Files.readAllBytes(new File(store, "255/3").toPath());
		assertArrayEquals(new int[] { 0, 1 }, new InputReset(table, crc, null).groupIds);
		// Flipping the low bit of the last byte changes the table's CRC, so the same constructor
		// must now throw.
		table[table.length - 1] ^= 1;
		try {
			new InputReset(table, crc, null);
			fail("refused");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aChecksumTableSignedWithAnotherKeyIsRefused() throws Exception {
		File other = Files.createTempDirectory("other").toFile();
		// An empty store, written only for its own key files.
		UpdateStore.write(other, new TreeMap<>(), Collections.emptyMap());
		ConnectionManager connections = connect();
		ConnectionLoader loader = new ConnectionLoader(connections, null, key(other, "update.exponent"), key(other, "update.modulus"));
		int failures = connections.failureCount;
		long deadline = System.currentTimeMillis() + 10000;
		// The loop ends when the loader is ready or a failure is counted; the assertions require
		// exactly one new failure and no table kept.
		while (!loader.isReady((byte) 57) && connections.failureCount == failures) {
			step(connections, deadline);
		}
		assertNull(loader.table);
		assertEquals(failures + 1, connections.failureCount);
	}
}
