package unnamed;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the world of the game's server, not its logic: writes the packets that put a player
 * and a few NPCs into the client, each encoded from its state in the format that the client's
 * reader reads (Landscape.readRegion with LocConfig.readLocalPlayer, the window pane of
 * IncomingPacketHandler, PlayerUpdateReader and NpcSync). Each packet is the opcode, enciphered
 * with the connection's outgoing ISAAC as the client enciphers its own (ComponentAnimation.
 * createPacket), its size where the handler's size is variable, and the payload.
 */
final class GameWorld {

	/** The in-game root interface that the window pane names (its one component draws the scene). */
	static final int GAME_INTERFACE = 1; // not in the code: chosen

	/** The NPC definition of the NPCs, and the one that the player is shown as (appearance flag 2). */
	static final int NPC_DEFINITION = 0, PLAYER_LOOK = 1; // not in the code: chosen

	/** Where the NPCs of a world stand first, from the player's tile. */
	private static final int[][] NPC_PLACES = {{-3, 2}, {3, 3}, {2, -3}}; // not in the code: chosen

	/** The room that a packet's payload of the region or an update takes at the most. */
	private static final int PACKET_CAPACITY = 16384;

	/** The world of each world session of GameServer, which a reconnect goes on with. */
	private static final Map<GameServer.Session, World> worlds = new HashMap<>();

	/** A session's world: its player and the NPCs around it, which walk at random. */
	private static final class World {
		final Player player;
		final Npc[] npcs = new Npc[NPC_PLACES.length];
		final Random random = new Random();

		World(Player player) {
			this.player = player;
			for (int index = 0; index < npcs.length; index++) {
				npcs[index] = new Npc(index + 1, index == npcs.length - 1 ? GameInterfaces.VAR_NPC : NPC_DEFINITION, player.x + NPC_PLACES[index][0], player.y + NPC_PLACES[index][1]);
			}
		}
	}

	/** Tile steps of the player update's 3-bit walk code (PlayerMovementBase.readPlayerUpdate). */
	private static final int[] PLAYER_DX = {-1, 0, 1, -1, 1, -1, 0, 1}, PLAYER_DY = {-1, -1, -1, 0, 0, 1, 1, 1};
	/** Tile steps of the NPC update's 3-bit walk code (NpcActor.addWalkStep). */
	private static final int[] NPC_DX = {0, 1, 1, 1, 0, -1, -1, -1}, NPC_DY = {1, 1, 0, -1, -1, -1, 0, 1};

	/** A player: what the world holds of it, and what the client was last told. */
	static final class Player {
		final int index;
		final String name;
		int x, y, plane;
		int shownX, shownY, shownPlane;
		boolean dressed;

		Player(int index, String name, int x, int y, int plane) {
			this.index = index;
			this.name = name;
			this.x = x;
			this.y = y;
			this.plane = plane;
		}
	}

	/** An NPC that walks at random within two tiles of where it stands first. */
	static final class Npc {
		final int index, definition, homeX, homeY;
		int x, y;
		int shownX, shownY;
		boolean shown;

		Npc(int index, int definition, int x, int y) {
			this.index = index;
			this.definition = definition;
			this.homeX = this.x = x;
			this.homeY = this.y = y;
		}

		/** One tick: stands, or steps to a neighbour tile within its range. */
		void walk(Random random) {
			int direction = random.nextInt(16);
			if (direction < 8 && Math.abs(x + NPC_DX[direction] - homeX) <= 2 && Math.abs(y + NPC_DY[direction] - homeY) <= 2) {
				x += NPC_DX[direction];
				y += NPC_DY[direction];
			}
		}
	}

	/**
	 * The packets of a session's world entry: the region, then the window pane of the game's root
	 * interface. The session's player comes in with a few NPCs around it.
	 */
	static synchronized byte[] enter(GameServer.Session session) {
		World world = new World(new Player(session.index, session.name, session.x, session.y, session.plane));
		worlds.put(session, world);
		return concat(region(session.outCipher, world.player), windowPane(session.outCipher, GAME_INTERFACE));
	}

	/** The local player block of a session's reconnect: the player where its world has it. */
	static synchronized void localPlayer(GameServer.Session session, ByteBuffer block) {
		Player player = worlds.get(session).player;
		GameServer.localPlayer(block, player.index, player.plane, player.x, player.y);
	}

	/** The packets of a tick of a session's world: the NPCs walk, then the player update and the NPC update. */
	static synchronized byte[] tick(GameServer.Session session) {
		World world = worlds.get(session);
		GameWalk.step(session, world.player);
		for (Npc npc : world.npcs) {
			npc.walk(world.random);
		}
		return concat(players(session.outCipher, world.player), npcs(session.outCipher, world.player, world.npcs));
	}

	private static byte[] concat(byte[] first, byte[] second) {
		byte[] both = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, both, first.length, second.length);
		return both;
	}

	/**
	 * The region packet of the world login: the local player's tile and the other 2047 slots empty
	 * (bits), then the rebuild flag, the plane, the 8-tile chunk of the player and one 4-int key
	 * entry for each 64-tile region that the client's 104-tile map spans around it.
	 */
	static byte[] region(IsaacRandom cipher, Player player) {
		GameServer.Packet packet = new GameServer.Packet(cipher, ShadowMap.readRegion, PACKET_CAPACITY);
		GameServer.localPlayer(packet.buffer, player.index, player.plane, player.x, player.y);
		player.shownX = player.x;
		player.shownY = player.y;
		player.shownPlane = player.plane;
		int chunkX = player.x >> 3;
		int chunkY = player.y >> 3;
		packet.buffer.addByteA((byte) 0, 1);
		packet.buffer.addByte(player.plane, 0);
		packet.buffer.addLEShortA(chunkX, 0);
		packet.buffer.addShortA(chunkY, (byte) 0);
		int reachX = AsyncArchiveLoader.baseMode >> 4, reachY = MapHeight.height >> 4;
		int regions = ((chunkX + reachX) / 8 - (chunkX - reachX) / 8 + 1) * ((chunkY + reachY) / 8 - (chunkY - reachY) / 8 + 1);
		packet.buffer.position += regions * 16;
		return packet.finish();
	}

	/** The window pane: the root interface and its mode (0). */
	static byte[] windowPane(IsaacRandom cipher, int interfaceId) {
		GameServer.Packet packet = new GameServer.Packet(cipher, WindowPackets.readWindowPane, 3);
		packet.buffer.addLEShortA(interfaceId, 0);
		packet.buffer.addByte(0, 0);
		return packet.finish();
	}

	/**
	 * The player update for the player alone: its bit (a mask block follows until the client has its
	 * appearance; a move is a walk for one tile, else a jump), a 0 bit for each other slot, then its
	 * appearance block: shown as the NPC definition PLAYER_LOOK, with no parts, colours or
	 * animation set, then the name and three level bytes.
	 */
	static byte[] players(IsaacRandom cipher, Player player) {
		GameServer.Packet packet = new GameServer.Packet(cipher, PlayerUpdatePackets.readPlayerUpdates, PACKET_CAPACITY);
		int dx = player.x - player.shownX;
		int dy = player.y - player.shownY;
		int step = -1;
		for (int code = 0; code < 8; code++) {
			if (PLAYER_DX[code] == dx && PLAYER_DY[code] == dy && player.plane == player.shownPlane) {
				step = code;
			}
		}
		boolean moved = dx != 0 || dy != 0 || player.plane != player.shownPlane;
		packet.bits(1, moved || !player.dressed ? 1 : 0);
		if (moved || !player.dressed) {
			packet.bits(1, player.dressed ? 0 : 1);
			if (!moved) {
				packet.bits(2, 0);
			} else if (step != -1) {
				packet.bits(2, 1);
				packet.bits(3, step);
			} else {
				packet.bits(2, 3);
				packet.bits(1, 1);
				packet.bits(30, (player.plane - player.shownPlane & 3) << 28 | (dx & 0x3fff) << 14 | dy & 0x3fff);
			}
		}
		for (int index = 1; index < 2048; index++) {
			if (index != player.index) {
				packet.bits(1, 0);
			}
		}
		packet.endBits();
		if (!player.dressed) {
			ByteBuffer look = new ByteBuffer(64 + player.name.length());
			look.addByte(2, 0);
			look.addByte(-1, 0);
			look.addByte(-1, 0);
			look.addShort(PLAYER_LOOK);
			look.position += 12 + 10;
			look.addShort(65535);
			look.addString(player.name, 0);
			look.position += 3;
			packet.buffer.addByte(0x4, 0);
			packet.buffer.addByteC(look.position, 0);
			for (int index = look.position - 1; index >= 0; index--) {
				packet.buffer.addByteA((byte) 0, look.payload[index]);
			}
			player.dressed = true;
		}
		player.shownX = player.x;
		player.shownY = player.y;
		player.shownPlane = player.plane;
		return packet.finish();
	}

	/**
	 * The NPC update: the count of the NPCs the client holds, for each of them a 0 bit or a walk
	 * (1, type 1, its direction, no mask), then each new NPC (index, tile from the player,
	 * facing 0, no mask, definition), then the list's end.
	 */
	static byte[] npcs(IsaacRandom cipher, Player player, Npc[] npcs) {
		GameServer.Packet packet = new GameServer.Packet(cipher, ArchiveCache.readNPCUpdates, PACKET_CAPACITY);
		int shown = 0;
		for (Npc npc : npcs) {
			shown += npc.shown ? 1 : 0;
		}
		packet.bits(8, shown);
		for (Npc npc : npcs) {
			if (npc.shown) {
				int direction = -1;
				for (int code = 0; code < 8; code++) {
					if (NPC_DX[code] == npc.x - npc.shownX && NPC_DY[code] == npc.y - npc.shownY) {
						direction = code;
					}
				}
				packet.bits(1, direction == -1 ? 0 : 1);
				if (direction != -1) {
					packet.bits(2, 1);
					packet.bits(3, direction);
					packet.bits(1, 0);
				}
			}
		}
		for (Npc npc : npcs) {
			if (!npc.shown) {
				packet.bits(AltTileGrid.NPC_INDEX_BITS, npc.index);
				packet.bits(AltTileGrid.NPC_OFFSET_BITS, npc.x - player.x);
				packet.bits(AltTileGrid.NPC_OFFSET_BITS, npc.y - player.y);
				packet.bits(AltTileGrid.NPC_FACING_BITS, 0);
				packet.bits(1, 0);
				packet.bits(AltTileGrid.NPC_DEFINITION_BITS, npc.definition);
				npc.shown = true;
			}
			npc.shownX = npc.x;
			npc.shownY = npc.y;
		}
		packet.bits(AltTileGrid.NPC_INDEX_BITS, AltTileGrid.NPC_LIST_END);
		packet.endBits();
		return packet.finish();
	}
}
