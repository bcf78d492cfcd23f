/*
 * Answers the developer console's commands with a logout, a server-switch, a world-logout or a
 * region packet, and on world entry sends one world list and starts a thread per session that
 * pings it every PING_PERIOD ms until a send throws or the thread is interrupted. The handlers
 * that register installs read the ping reply, rebuilding the long from the two ints that ping
 * split it into, and log the teleport tile. The pings map, guarded by its own lock, keeps only
 * each session's latest unanswered ping time, which every new ping overwrites, so a reply to an
 * older ping is logged as another ping's. loadRegion writes its packet under the session's lock:
 * one bit for each chunk of the four planes, with a source chunk only for plane-0 chunks that fall
 * inside the store's region once SHIFT is taken off.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the server's side of logout, world switching and the session, not its logic. The
 * client holds no request of a logout or a world switch (the logout button runs a script, which
 * ScriptRunner doesn't run), so the developer console's commands (ClanSettings2.sendCommand: the
 * command's text) make them: "logout" is answered with the logout packet (SceneLayer.readGameList,
 * no body), "world N" with the server-switch packet (ReconnectPackets.serverSwitchPacket: world N,
 * the address that the client reached this server at, and a flag 0), after which the client logs in
 * to world N there (game state 15), "worldlogout" with the world logout (GraphicsNode.readWorldLogout,
 * no body: the login screen, lobby flag or not), and "region" with another region
 * (MapLoadPackets.mapLoadPacket: see loadRegion). This server serves every world on its own ports.
 * Every PING_PERIOD ms of a world session it sends the ping (ComponentUpdater.pingPacket: two ints,
 * the time it was sent), which the client answers with both ints (OutgoingPackets.pingReply); the
 * answer is checked against the ping sent and its round trip logged. It sends the world list at the
 * world entry (worldList), and logs the developer teleport (RenderContext2.outgoingPacket: the tile,
 * plane << 28 | x << 14 | y) that a player with rights sends.
 */
final class GameSwitch {

	/** How often a world session is pinged, in ms. */
	static final int PING_PERIOD = 10000; // not in the code: chosen
	/** The region's place in the map that "region" loads: the store's region, this many 8-tile chunks east and north of where it lies. */
	static final int SHIFT = 3; // not in the code: chosen

	/** The time (ms) of each session's ping that is not answered yet. */
	static final Map<GameServer.Session, Long> pings = new HashMap<>();

	static void register() {
		GameServer.on(OutgoingPackets.pingReply, (session, body) -> {
			long time = (long) body.readInt(0) << 32 | body.readInt(0) & 0xffffffffL;
			Long sent;
			synchronized (pings) {
				sent = pings.get(session);
				if (sent != null && sent == time) {
					pings.remove(session);
				}
			}
			System.out.println(session.name + ": " + (sent != null && sent == time ? "ping answered after " + (System.currentTimeMillis() - time) + " ms" : "ping answer of another ping: " + time));
		});
		GameServer.on(RenderContext2.outgoingPacket, (session, body) -> {
			int tile = body.readInt(0);
			System.out.println(session.name + ": teleport to plane " + (tile >>> 28) + ", " + (tile >> 14 & 0x3fff) + "," + (tile & 0x3fff));
		});
	}

	/** Sends the world list, and pings the session every PING_PERIOD ms, on a thread of its own, until its connection fails. */
	static void enter(GameServer.Session session) throws IOException {
		worldList(session);
		new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(PING_PERIOD);
					ping(session);
				}
			} catch (IOException | InterruptedException e) {
				return;
			}
		}).start();
	}

	/** Sends the ping: the time in ms, its high int and its low int. */
	static void ping(GameServer.Session session) throws IOException {
		long time = System.currentTimeMillis();
		synchronized (pings) {
			pings.put(session, time);
		}
		ByteBuffer body = new ByteBuffer(8);
		body.addInt((int) (time >> 32));
		body.addInt((int) time);
		GameServer.send(session, ComponentUpdater.pingPacket, body);
		System.out.println(session.name + ": ping " + time);
	}

	/**
	 * Another region: the map of the client's 104 tiles about the player's first chunk, as the
	 * world entry placed it (so the map base and the player stay), made of 8x8 chunk templates:
	 * the chunk y, the force flag (1: the same place is built again), the map type (0 keeps the
	 * NPCs), the chunk x, the map size (0: 104 tiles), then in bits for each plane, chunk x and
	 * chunk y a flag and, where set, the source chunk (plane << 24 | x << 14 | y << 3 | rotation
	 * << 1); then the four keys (0) of the one source region. The source is the store's region,
	 * laid SHIFT chunks east and north of where it lies, on plane 0: where it doesn't reach, the
	 * map has no ground.
	 */
	static void loadRegion(GameServer.Session session) throws IOException {
		int chunkX = session.x >> 3, chunkY = session.y >> 3;
		int baseX = chunkX - (AsyncArchiveLoader.baseMode >> 4), baseY = chunkY - (MapHeight.height >> 4);
		synchronized (session) {
			GameServer.Packet packet = new GameServer.Packet(session.outCipher, MapLoadPackets.mapLoadPacket, 1024);
			packet.buffer.addLEShortA(chunkY, 0);
			packet.buffer.addByteC(1, 0);
			packet.buffer.addByteC(0, 0);
			packet.buffer.addLEShort(chunkX, 0);
			packet.buffer.addByteA((byte) 0, 0);
			for (int plane = 0; plane < 4; plane++) {
				for (int x = 0; x < AsyncArchiveLoader.baseMode >> 3; x++) {
					for (int y = 0; y < MapHeight.height >> 3; y++) {
						int sourceX = baseX + x - SHIFT, sourceY = baseY + y - SHIFT;
						boolean held = plane == 0 && sourceX >> 3 == StoreWriter.REGION_X && sourceY >> 3 == StoreWriter.REGION_Y;
						packet.bits(1, held ? 1 : 0);
						if (held) {
							packet.bits(26, sourceX << 14 | sourceY << 3);
						}
					}
				}
			}
			packet.endBits();
			packet.buffer.position += 16;
			GameServer.write(session, packet.finish());
		}
		System.out.println(session.name + ": another region: region " + StoreWriter.REGION_X + "," + StoreWriter.REGION_Y + " laid " + SHIFT + " chunks east and north, about chunk " + chunkX + "," + chunkY);
	}

	/**
	 * The world list (MapDataPackets.mapDataPacket, in one part: the flag 1 of the last part, then
	 * the list that MapDataLoader.loadMapData decodes): its marker 2 and the flag 1 of the full part
	 * (PacketDecoder.verifyPacket), the full part (LoginHandler.readServerData: the stand-in's one
	 * world, WebServer.WORLD, at the address that the client reached this server at, flags 0), then
	 * each world's player count (ComponentBase.readUpdatedValues). Sent at the world entry: the
	 * lobby's connection has no reader of packets, and in the world the list gives a server
	 * switch its world's flags (ModelDrawer.openLoginUrl).
	 */
	static void worldList(GameServer.Session session) throws IOException {
		ByteBuffer body = new ByteBuffer(32 + WebServer.LOCATION.length() + session.host.length());
		body.addByte(1, 0);
		body.addByte(2, 0);
		body.addByte(1, 0);
		StoreWriter.smart(body, WebServer.WORLD);
		StoreWriter.smart(body, WebServer.WORLD);
		StoreWriter.smart(body, 1);
		StoreWriter.smart(body, 0);
		body.addInt(0);
		body.addString(WebServer.LOCATION, 0);
		body.addString(session.host, 0);
		int players;
		synchronized (GameServer.sessions) {
			players = GameServer.sessions.size();
		}
		StoreWriter.smart(body, 0);
		body.addShort(players);
		GameServer.send(session, MapDataPackets.mapDataPacket, body);
		System.out.println(session.name + ": world list: world " + WebServer.WORLD + " at " + session.host + ", " + players + " players");
	}

	/** Answers a command of the developer console (GameConsole hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("logout")) {
			GameServer.send(session, SceneLayer.readGameList, new ByteBuffer(0));
			System.out.println(session.name + ": logged out");
		} else if (command.matches("world \\d+")) {
			int world = Integer.parseInt(command.substring(6));
			ByteBuffer body = new ByteBuffer(4 + session.host.length());
			body.addShort(world);
			body.addString(session.host, 0);
			body.addByte(0, 0);
			GameServer.send(session, ReconnectPackets.serverSwitchPacket, body);
			System.out.println(session.name + ": switched to world " + world + " at " + session.host);
		} else if (command.equals("worldlogout")) {
			GameServer.send(session, GraphicsNode.readWorldLogout, new ByteBuffer(0));
			System.out.println(session.name + ": world logout");
		} else if (command.equals("region")) {
			loadRegion(session);
		}
	}
}
