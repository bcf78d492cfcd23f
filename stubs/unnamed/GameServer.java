package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game's login, lobby and world server, not the real one: it answers the login of
 * LoginStateMachine in the formats that its code reads. UpdateServer hands it every connection whose
 * first byte is not the update type. The store folder holds its key (login.private, made by
 * UpdateStore.keyPair) and its accounts (a line each: name, password, member 1 or 0).
 *
 * A connection opens with the login type (TypeRegistry.initialType), answered GO_ON. A name check
 * or an account creation (their types, a 2-byte size and the body) may follow, which GameAccounts
 * answers; else the login block: its type (lobbyType or worldType), a 2-byte size and the body:
 * the revision, for the world a short and the reconnect flag, the RSA block (its length byte, then 10, the four
 * ISAAC seeds, the session value and the password), then, XTEA-encrypted under the seeds in whole
 * 8-byte blocks, the name and the client's details (for the world the world id first). A wrong
 * password gets INVALID_LOGIN and the connection is closed; a name that no account has becomes a
 * new account that is no member. Else the answer is LOGGED_IN, the details block's length (a byte)
 * and the block, in the order that LoginStateMachine step 14 reads. From then on the client's
 * opcodes are ISAAC-encoded with the seeds, this server's with the seeds each plus 50. A world
 * session then gets its first packet (enter: the local player and the region), and its player is
 * in the one world (GameWorld) with every other world session's; every TICK ms the world moves on
 * and each session in it gets its tick. A world login flagged as a reconnect, of a name that has a
 * world session, gets RECONNECTED, a 2-byte size and the local player block, and goes on with the
 * session. When a world connection goes (a logout or a drop), its player leaves the world.
 *
 * The world's packets plug in at enter (the first packet) and tick, which write with send (a
 * packet of the client's table) or write (packets encoded with Session.outCipher).
 *
 * Setting (system property): game.drop=N closes every world connection N seconds after its login,
 * to try the client's reconnect.
 */
public final class GameServer {

	/** The answer to the login type that lets the client send its login block (step 3). */
	static final int GO_ON = 0;
	/** The answer to a login block that logs in: the details block follows (steps 9, 13, 14). */
	static final int LOGGED_IN = 2;
	/** The code that the client shows for an empty name or password (PlayerMovementBase.setLoginCredentials). */
	static final int INVALID_LOGIN = 3;
	/** The answer to a world login of a reconnect: the local player block follows (step 19). */
	static final int RECONNECTED = 15;

	/** The world tick in milliseconds. */
	static final int TICK = 600; // not in the code: chosen

	/** Where a player enters the world: the middle of the store's one map region. */
	static final int START_X = StoreWriter.REGION_X * 64 + 32, START_Y = StoreWriter.REGION_Y * 64 + 32; // not in the code: chosen

	/** The world sessions by name, which a reconnect goes on with. */
	static final Map<String, Session> sessions = new HashMap<>();
	private static int lastIndex;

	/** What the server read from the last login block. */
	static Login lastLogin;

	/** A login block as the server decoded it. */
	static final class Login {
		int type, revision, world = -1;
		boolean reconnect;
		int[] seeds = new int[4];
		long session;
		String password, name;
	}

	/** A logged-in connection; in the world, the player's state that the world packets are written from. */
	static final class Session {
		final String name;
		final boolean member;
		/** The player's index: 1 to 2047 (LocConfig.readLocalPlayer skips 0). */
		int index;
		/** The position in tiles where the player entered the world; the store's map has plane 0 alone. */
		int x = START_X, y = START_Y;
		final int plane = 0;
		OutputStream out;
		/** The address that the client reached this server at (GameSwitch sends it back). */
		String host;
		/** The ISAAC pair: the client's opcodes (in) and this server's (out). */
		IsaacRandom in, outCipher;

		Session(String name, boolean member) {
			this.name = name;
			this.member = member;
		}
	}

	/** Answers one connection that opened with type, on its thread, until the client goes. */
	static void answer(File folder, Socket socket, DataInputStream in, OutputStream out, int type) throws IOException {
		String client = socket.getRemoteSocketAddress().toString();
		if (type != TypeRegistry.initialType.id) {
			System.out.println(client + ": handshake of type " + type + ", closed");
			return;
		}
		out.write(GO_ON);
		out.flush();
		type = in.readUnsignedByte();
		byte[] body = new byte[in.readUnsignedShort()];
		in.readFully(body);
		if (type == TypeRegistry.entry.id || type == TypeRegistry.typeInfo.id) {
			GameAccounts.answer(folder, client, out, type, body, UpdateStore.keyPair(folder, "login"));
			return;
		}
		Login login = decode(type, body, UpdateStore.keyPair(folder, "login"));
		lastLogin = login;
		String[] account = account(folder, login.name, login.password);
		if (login.name.isEmpty() || !account[1].equals(login.password)) {
			System.out.println(client + ": login of " + login.name + " refused");
			out.write(INVALID_LOGIN);
			out.flush();
			return;
		}
		Session session = new Session(login.name, account[2].equals("1"));
		boolean world = type == TypeRegistry.worldType.id;
		Session resumed;
		synchronized (sessions) {
			resumed = world && login.reconnect ? sessions.get(login.name) : null;
			if (resumed != null) {
				session = resumed;
			} else if (world) {
				session.index = lastIndex % 2047 + 1; // not in the code: chosen (1 up, in login order)
				lastIndex = session.index;
				sessions.put(login.name, session);
			}
		}
		synchronized (session) {
			if (resumed != null) {
				// Out of the world until the local player block is written: no tick goes to the new connection before it.
				GameWorld.leave(session);
			}
			session.out = out;
			session.host = socket.getLocalAddress().getHostAddress();
			seed(session, login.seeds);
		}
		ByteBuffer details = new ByteBuffer(5000);
		if (resumed != null) {
			GameWorld.localPlayer(session, details);
			out.write(RECONNECTED);
			out.write(details.position >> 8);
		} else {
			if (world) {
				worldDetails(session, details);
			} else {
				lobbyDetails(session, details);
			}
			out.write(LOGGED_IN);
		}
		out.write(details.position);
		out.write(details.payload, 0, details.position);
		out.flush();
		System.out.println(client + ": " + login.name + (world ? " in world " + login.world + (resumed != null ? ", reconnected" : "") : " in the lobby") + (session.member ? ", member" : ""));
		if (world) {
			if (resumed == null) {
				enter(session);
			} else {
				GameWorld.join(session);
			}
			startWorld();
			dropLater(socket, session);
		}
		try {
			read(client, in, session);
		} finally {
			if (world) {
				leave(session, out);
			}
		}
	}

	/** A world session's connection out has gone: unless the client has reconnected, its player leaves the world. */
	private static void leave(Session session, OutputStream out) {
		synchronized (session) {
			if (session.out == out) {
				GameWorld.leave(session);
			}
		}
	}

	/** Seeds the session's ISAAC pair as the client seeds its own (LoginStateMachine step 8), the other way round. */
	static void seed(Session session, int[] seeds) {
		session.in = new IsaacRandom(seeds);
		seeds = seeds.clone();
		for (int index = 0; index < 4; index++) {
			seeds[index] += 50;
		}
		session.outCipher = new IsaacRandom(seeds);
	}

	/** Decodes a login block of type with the login key (modulus, private exponent). */
	static Login decode(int type, byte[] body, BigInteger[] key) {
		Login login = new Login();
		login.type = type;
		ByteBuffer block = new ByteBuffer(body);
		login.revision = block.readInt(0);
		if (type == TypeRegistry.worldType.id) {
			block.readUnsignedShort(-9274);
			login.reconnect = block.readUnsignedByte(-1) == 1;
		}
		ByteBuffer secret = secret(block, key, login.seeds);
		login.session = secret.readLong((byte) 0);
		login.password = secret.readString((byte) 0);
		ByteBuffer rest = rest(block, login.seeds);
		login.name = rest.readString((byte) 0);
		if (type == TypeRegistry.worldType.id) {
			login.world = rest.readUnsignedByte(-1);
		}
		return login;
	}

	/**
	 * The RSA block at block's position (its length byte, then the block), opened with key: its
	 * four keys (the ISAAC seeds, the XTEA keys) go into keys, and it is returned at what follows them.
	 */
	static ByteBuffer secret(ByteBuffer block, BigInteger[] key, int[] keys) {
		int length = block.readUnsignedByte(-1);
		ByteBuffer secret = new ByteBuffer(length);
		block.readBytes(length, 0, secret.payload, 0);
		secret.position = length;
		secret.cryptRSA(0, key[0], key[1]);
		// After the plain block's length, its marker (10) and the keys.
		secret.position = 2;
		for (int index = 0; index < 4; index++) {
			keys[index] = secret.readInt(0);
		}
		return secret;
	}

	/** The rest of block, XTEA-decrypted under keys in whole 8-byte blocks, at its start. */
	static ByteBuffer rest(ByteBuffer block, int[] keys) {
		ByteBuffer rest = new ByteBuffer(block.payload.length - block.position);
		block.readBytes(rest.payload.length, 0, rest.payload, 0);
		rest.position = rest.payload.length;
		rest.decryptXtea(keys, 0);
		rest.position = 0;
		return rest;
	}

	/** The account of name: its line's words (name, password, member); a new name gets a new account that is no member. */
	private static synchronized String[] account(File folder, String name, String password) throws IOException {
		File file = new File(folder, "accounts");
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII)) {
			String[] words = line.split(" ");
			if (words.length == 3 && words[0].equals(name)) {
				return words;
			}
		}
		String[] account = {name, password, "0"};
		if (!name.isEmpty()) {
			Files.write(file.toPath(), (String.join(" ", account) + "\n").getBytes(StandardCharsets.US_ASCII), StandardOpenOption.APPEND);
		}
		return account;
	}

	/**
	 * The lobby's details block (step 14): rights, a byte, membership, two flags, the login time,
	 * the time offset, the flags byte, the client flags, a flag, an int, three shorts, an address
	 * (int), a byte, two shorts, a flag, the name, the rights level, a seed, a flag, and the last
	 * world: none (65535, the code's -1) with no address. All but the membership, the time and the
	 * name are 0.
	 */
	private static void lobbyDetails(Session session, ByteBuffer block) {
		block.position += 2; // not in the code: chosen (the 0s of both details blocks)
		block.addByte(session.member ? 1 : 0, 0);
		block.position += 2;
		block.addLong(System.currentTimeMillis(), 0);
		block.position += 4 + 1 + 4 + 1 + 4 + 2 + 2 + 2 + 4 + 1 + 2 + 2 + 1;
		block.addByte(0, 0);
		block.addString(session.name, 0);
		block.position += 1 + 4 + 1;
		block.addShort(65535);
		block.addByte(0, 0);
		block.addString("", 0);
	}

	/**
	 * The world's details block (step 14): rights, a byte, membership, three flags, the player's
	 * index, the zap flag, a seed (3 bytes), the detail flag and the login message (none). All but
	 * the membership and the index are 0.
	 */
	private static void worldDetails(Session session, ByteBuffer block) {
		block.position += 2;
		block.addByte(session.member ? 1 : 0, 0);
		block.position += 3;
		block.addShort(session.index);
		block.position += 1 + 3 + 1;
		block.addString("", 0);
	}

	/**
	 * The local player block (LocConfig.readLocalPlayer): the player's plane, x and y in 30 bits,
	 * then for every other index 18 bits (plane, region x and y), all 0: no other player is known.
	 */
	static void localPlayer(ByteBuffer block, int index, int plane, int x, int y) {
		BitWriter bits = new BitWriter(block);
		bits.put(30, plane << 28 | x << 14 | y);
		for (int other = 1; other < 2048; other++) {
			if (other != index) {
				bits.put(18, 0);
			}
		}
	}

	/**
	 * The world entry: the first world packet, which the world login reads (step 15: the local
	 * player block, then the region), and the root interface; GameWorld writes them.
	 */
	static void enter(Session session) throws IOException {
		synchronized (session) {
			session.out.write(GameWorld.enter(session));
			session.out.flush();
		}
		GameSocial.enter(session);
		GameSound.enter(session);
		GameInterfaces.enter(session);
		GameCamera.enter(session);
		GameSwitch.enter(session);
	}

	/** One world tick of a session, every TICK ms: GameWorld's player and NPC updates. */
	static void tick(Session session) throws IOException {
		synchronized (session) {
			session.out.write(GameWorld.update(session));
			session.out.flush();
		}
	}

	/** Whether the world tick runs. */
	private static boolean ticking;

	/**
	 * Runs the world tick every TICK ms from the first world login on: GameWorld moves the world
	 * on, then each session in it gets its tick (a session whose connection has gone is left out).
	 */
	private static synchronized void startWorld() {
		if (ticking) {
			return;
		}
		ticking = true;
		Thread world = new Thread(() -> {
			for (;;) {
				try {
					Thread.sleep(TICK);
				} catch (InterruptedException e) {
					return;
				}
				for (Session session : GameWorld.tick()) {
					try {
						tick(session);
					} catch (IOException e) {
						continue;
					}
				}
			}
		});
		world.setDaemon(true);
		world.start();
	}

	/** Closes the connection game.drop seconds after its login, if set. */
	private static void dropLater(Socket socket, Session session) {
		long drop = Long.getLong("game.drop", 0L) * 1000L;
		if (drop > 0) {
			new Thread(() -> {
				try {
					Thread.sleep(drop);
					if (!socket.isClosed()) {
						System.out.println(session.name + ": dropped after " + drop / 1000 + " s (game.drop)");
						socket.close();
					}
				} catch (IOException | InterruptedException e) {
					return;
				}
			}).start();
		}
	}

	/** Sends one packet of the client's table, with body as its payload. */
	static void send(Session session, IncomingPacketHandler handler, ByteBuffer body) throws IOException {
		synchronized (session) {
			Packet packet = new Packet(session.outCipher, handler, body.position);
			packet.buffer.writeBytes(0, body.payload, 0, body.position);
			write(session, packet.finish());
		}
	}

	/** Writes packets that are already encoded with the session's outgoing ISAAC. */
	static void write(Session session, byte[] packets) throws IOException {
		synchronized (session) {
			session.out.write(packets);
			session.out.flush();
		}
	}

	/**
	 * The client's packets whose size the server knows, and so can step over: those that the
	 * client's tick sends by itself (ClientTickHandler.processTick, CollisionMap.sendDisplayPacket).
	 */
	static final List<ModelCache2> CLIENT_PACKETS = Arrays.asList(RasterSurface.outgoingPacket, InterfaceTemplateLoader.sendDisplayUpdate,
			ResourceCache3.modelCache, UiState2.screenStageHandler, PlayerMovementBase.outgoingPacket, RegionSetup.outgoingPacket, PendingIndex.outgoingPacket,
			EntityDefinition.modelCache);

	/** What the server does with a client packet that a job sends: the session, and the packet's body. */
	interface Handler {
		void handle(Session session, ByteBuffer body) throws IOException;
	}

	/** The handlers of the jobs' packets, by opcode, and those packets' sizes. */
	static final Map<Integer, Handler> handlers = new HashMap<>();
	private static final Map<Integer, Integer> handledSizes = new HashMap<>();

	/** Has handler read the client's packet (its opcode and size as the client's table gives them). */
	static synchronized void on(ModelCache2 packet, Handler handler) {
		handledSizes.put(packet.getWidth((byte) 0), packet.height);
		handlers.put(packet.getWidth((byte) 0), handler);
	}

	/** Each job registers the handlers of its packets here. */
	static {
		GameSocial.register();
		GameWalk.register();
		GameMasks.register();
		GameSound.register();
		GameInterfaces.register();
		WebServer.register();
		GameConsole.register();
		GameCamera.register();
		GameSwitch.register();
	}

	/**
	 * Reads the client's packets until it goes: each opcode is decoded with the session's ISAAC and
	 * logged the first time, and a packet that a job's handler reads is handed to it; after one of
	 * unknown size, the rest is read without decoding.
	 */
	static void read(String client, DataInputStream in, Session session) throws IOException {
		Map<Integer, Integer> sizes = new HashMap<>(handledSizes);
		for (ModelCache2 packet : CLIENT_PACKETS) {
			if (packet != null) {
				sizes.put(packet.getWidth((byte) 0), packet.height);
			}
		}
		Set<Integer> seen = new HashSet<>();
		boolean decoding = true;
		int value;
		while ((value = in.read()) >= 0) {
			if (!decoding) {
				continue;
			}
			int opcode = opcode(session, value);
			Integer size = sizes.get(opcode);
			if (seen.add(opcode)) {
				System.out.println(client + ": packet " + opcode + (size == null ? " of unknown size, the rest is not decoded" : ""));
			}
			if (size == null) {
				decoding = false;
				continue;
			}
			byte[] body = new byte[size == -1 ? in.readUnsignedByte() : size == -2 ? in.readUnsignedShort() : size];
			in.readFully(body);
			Handler handler = handlers.get(opcode);
			if (handler != null) {
				handler.handle(session, new ByteBuffer(body));
			}
		}
		System.out.println(client + ": gone");
	}

	/** The opcode of the client's packet that starts with value (ComponentAnimation.createPacket). */
	static int opcode(Session session, int value) {
		return value - session.in.readKey() & 0xff;
	}

	/**
	 * A packet being written: its opcode, enciphered with the connection's outgoing ISAAC as the
	 * client enciphers its own (in two bytes from 128, as PacketDecoder.readIncomingPacketId reads
	 * it), the place of its size where the handler's size is variable (-1 a byte, -2 a short), then
	 * bits and bytes as the client reads them.
	 */
	static final class Packet {
		final PacketDecoder buffer;
		private final int size;
		private final int start;
		private BitWriter bits;

		/** A packet whose payload takes at most capacity bytes. */
		Packet(IsaacRandom cipher, IncomingPacketHandler handler, int capacity) {
			buffer = new PacketDecoder(capacity + 4);
			buffer.setCipher(65, cipher);
			int opcode = handler.getOpcode(69);
			if (opcode >= 128) {
				buffer.writeByteEncrypted(-386917823, 128 + (opcode >> 8));
			}
			buffer.writeByteEncrypted(-386917823, opcode & 0xff);
			size = handler.packetSize;
			buffer.position += size == -1 ? 1 : size == -2 ? 2 : 0;
			start = buffer.position;
		}

		/** Writes the low count bits of value, the highest first; bytes written after endBits follow them. */
		void bits(int count, int value) {
			if (bits == null) {
				bits = new BitWriter(buffer);
			}
			bits.put(count, value);
		}

		void endBits() {
			bits = null;
		}

		/** The packet with its size in place. */
		byte[] finish() {
			if (size == -2) {
				buffer.writeSize(0, buffer.position - start);
			} else if (size == -1) {
				buffer.patchLength(0, start);
			}
			return Arrays.copyOf(buffer.payload, buffer.position);
		}
	}

	/** Writes bits, most significant first, as PacketDecoder.readBits reads them. */
	static final class BitWriter {
		private final ByteBuffer buffer;
		private int bit;

		BitWriter(ByteBuffer buffer) {
			this.buffer = buffer;
			bit = buffer.position * 8;
		}

		void put(int count, int value) {
			for (int index = count - 1; index >= 0; index--, bit++) {
				if ((value >> index & 1) != 0) {
					buffer.payload[bit >> 3] |= 0x80 >> (bit & 7);
				}
			}
			buffer.position = (bit + 7) >> 3;
		}
	}
}
