/*
 * Static helpers that the tests import: a scripted StreamCodec, builders for a content store and
 * its archives, and the wiring that moves packets between the client's PacketHandler and
 * GameServer sessions. A test usually writes a store, binds archives, calls connect with a Bytes
 * stream, and then alternates two directions. toClient appends server bytes for
 * IncomingPacketHandler to read, while toStandIn and standInReads drain what the client flushed
 * into GameServer.read. Both directions build up on the one Bytes object: data and at for reading,
 * written for writing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SortedMap;

/** What the tests share: the client's stream, the stand-in's store, and the packets between the client and the stand-in. */
final class StandIns {

	/**
	 * Static helpers only; nothing creates an instance.
	 */
	private StandIns() {
	}

	/** The client's stream: what it reads (added by the test), what it wrote, and its last write. */
	static final class Bytes extends StreamCodec {
		/**
		 * data only grows, through add; at marks the next unread byte, so data.length - at bytes
		 * remain.
		 */
		byte[] data = new byte[0], sent = new byte[0];
		int at;
		final ByteArrayOutputStream written = new ByteArrayOutputStream();

		/** Adds bytes for the client to read after those it has now. */
		void add(byte[] bytes) {
			data = Arrays.copyOf(data, data.length + bytes.length);
			// Copies the new bytes into the tail of the grown array: with 5 bytes held and 3
			// added, they land at indexes 5 to 7.
			System.arraycopy(bytes, 0, data, data.length - bytes.length, bytes.length);
		}

		boolean canRead(int needed, int count) {
			// needed is ignored; the result is true exactly when at least count unread bytes
			// remain.
			return data.length - at >= count;
		}

		int read(int offset, byte[] target, int check, int count) {
			// Copies count bytes from the cursor and moves the cursor on; with fewer left,
			// System.arraycopy throws IndexOutOfBoundsException.
			System.arraycopy(data, at, target, offset, count);
			at += count;
			return count;
		}

		/**
		 * No-op, since every write lands in written at once.
		 */
		void flush(byte dummy) {
		}

		void writeBytes(int space, int offset, int length, byte[] bytes) {
			// space and offset are ignored and the first length bytes are taken; written gathers
			// every write until toStandIn resets it, while sent holds only this one.
			written.write(bytes, 0, length);
			sent = Arrays.copyOf(bytes, length);
		}

		void setBlocking(boolean hold) {
		}

		int available(byte guard) {
			// Matches canRead: the count of unread bytes.
			return data.length - at;
		}
	}

	/** The stand-in's store of content, written to a new temporary folder whose name starts with prefix. */
	static File store(String prefix, SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> content) throws IOException {
		// Each call makes its own folder, so no test class shares a store with another.
		File store = Files.createTempDirectory(prefix).toFile();
		UpdateStore.write(store, content, StoreWriter.names);
		return store;
	}

	/** An archive of the stand-in's store, read from its folder. */
	static Archive archive(File store, int index) {
		// Group g of the archive is the file index/g, and its reference table is the file
		// 255/index; setState does nothing.
		return new Archive(new ClientState() {
			byte[] getBytes(byte tag, int group) {
				return read(new File(store, index + "/" + group));
			}

			void setState(int state, int value) {
			}

			int computeValue(boolean flag, int value) {
				// Always 100, whatever the arguments.
				return 100;
			}

			InputReset createModel(int guard) {
				// Passes 0 where UpdateServerTest passes the expected CRC; an unreadable table
				// file reaches InputReset as null.
				return new InputReset(read(new File(store, "255/" + index)), 0, null);
			}
		}, false, 0);
	}

	/** The file's bytes, or null where it cannot be read. */
	static byte[] read(File file) {
		try {
			// Any IOException, a missing file included, becomes null, which getBytes hands on
			// unchanged.
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	/** A stand-in session of the player, its answers written to out, its ciphers seeded with seeds (GameServer.seed). */
	static GameServer.Session session(String name, boolean member, OutputStream out, int[] seeds) {
		GameServer.Session session = new GameServer.Session(name, member);
		session.out = out;
		GameServer.seed(session, seeds);
		return session;
	}

	/** The client's game connection on stream: its packets go out under outKey (null: plain opcodes), it reads under inKey. */
	static void connect(Bytes stream, int[] outKey, int[] inKey) {
		PacketHandler connection = ClientConnection.connection;
		connection.stream = stream;
		// Drops whatever was queued for the previous stream before either cipher is set.
		connection.clearPending(-23731);
		// A null outKey leaves the connection without a cipher, so opcodes go out as they are.
		connection.cipher = outKey == null ? null : new IsaacRandom(outKey);
		connection.inBuffer.initCipher(inKey, (byte) -127);
	}

	/** The packets that the client queued go to the stand-in's reader for session; returns their bytes. */
	static byte[] toStandIn(Bytes stream, GameServer.Session session) throws IOException {
		ClientConnection.connection.flushOutput(false);
		byte[] sent = stream.written.toByteArray();
		// Resetting after the copy means the next call passes on only the newer packets.
		stream.written.reset();
		// GameServer.read parses the bytes using the session's own state, its in cipher included.
		GameServer.read("test", new DataInputStream(new ByteArrayInputStream(sent)), session);
		return sent;
	}

	/** The stand-in's answers so far (then cleared) go to the client's packet handler, as toClient(stream, packets). */
	static void toClient(Bytes stream, ByteArrayOutputStream answers) throws IOException {
		byte[] bytes = answers.toByteArray();
		// Cleared first, so a later call does not deliver these answers again.
		answers.reset();
		toClient(stream, bytes);
	}

	/** The client's packet handler reads the packets added to stream until it has none complete; it must read them all. */
	static void toClient(Bytes stream, byte[]... packets) throws IOException {
		for (byte[] packet : packets) {
			stream.add(packet);
		}
		// Calls handle until it reports nothing more; the assertion then fails if bytes remain,
		// for example a packet cut short.
		while (IncomingPacketHandler.handle(ClientConnection.connection, 27567)) {
		}
		assertEquals(stream.data.length, stream.at);
	}

	/** What the stand-in logs while it reads the packets that the client has sent on stream for session. */
	static String standInReads(Bytes stream, GameServer.Session session) throws IOException {
		PrintStream console = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped only for the read and restored in finally even if reading throws,
		// so the returned text is what GameServer.read printed.
		System.setOut(new PrintStream(log, true));
		try {
			toStandIn(stream, session);
		} finally {
			System.setOut(console);
		}
		return log.toString();
	}

	/** A menu entry as the menu builders make it: action code, local tile, and its data. */
	static ServerListEntry entry(int code, int x, int y, long data) {
		return new ServerListEntry("", "", -1, code, 0, data, x, y, false, true, -1L, false);
	}

	/** A collision map of plane 0 as the region's load leaves it with no objects: every tile of the map walkable. */
	static CollisionMap walkableMap() {
		CollisionMap map = PacketData.createGrid(104, 104, (byte) -41);
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				// Every one of the 104 by 104 tiles is cleared after createGrid; clearBlocked
				// takes y first and x last.
				map.clearBlocked(y, (byte) 0, x);
			}
		}
		return map;
	}

	/** The scene's camera as its draw sets it (StringList.renderWorld): above tile 48, 44, looking north and down, on a 512 by 334 view. */
	static void sceneCamera(RenderContext3 renderer) {
		GraphicsQuality.target = renderer.getTarget();
		// Positions are tile * 512 plus 256, half a tile in: 48 << 9 | 256 is 24832, and -1024 &
		// 0x3FFF is 15360.
		GraphicsQuality.target.drawRect(48 << 9 | 256, -1000, 44 << 9 | 256, -1024 & 0x3FFF, 0, 0);
		renderer.bindFrameBuffer(GraphicsQuality.target);
		renderer.setDepthRange(256, 167, 512, 512);
	}

	/** The menu's action codes from the bottom row to the top. */
	static List<Integer> menu() {
		List<Integer> codes = new ArrayList<>();
		// Follows the list from getFirst through next until null; status holds each entry's action
		// code.
		for (ServerListEntry entry = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); entry != null; entry = (ServerListEntry) BaseRegionX.entries.next(0)) {
			codes.add(entry.status);
		}
		return codes;
	}
}
