package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the world of the game's server, not its logic: one world that holds the player of
 * every world session of GameServer while its client is connected, and a few NPCs that all of them
 * see. It writes the packets that put them into each client, each encoded from the world's state
 * and from what that client was last told (its view), in the format that the client's reader reads
 * (Landscape.readRegion with LocConfig.readLocalPlayer, the window pane of IncomingPacketHandler,
 * PlayerUpdateReader and NpcSync). Each packet is the opcode, enciphered with the connection's
 * outgoing ISAAC as the client enciphers its own (ComponentAnimation.createPacket), its size where
 * the handler's size is variable, and the payload.
 */
final class GameWorld {

	/** The in-game root interface that the window pane names (its one component draws the scene). */
	static final int GAME_INTERFACE = 1; // not in the code: chosen

	/** The NPC definition of the NPCs, and the one that the player is shown as (appearance flag 2). */
	static final int NPC_DEFINITION = 0, PLAYER_LOOK = 1; // not in the code: chosen

	/** Where the NPCs stand first, from the players' first tile. */
	private static final int[][] NPC_PLACES = {{-3, 2}, {3, 3}, {2, -3}}; // not in the code: chosen

	/** How far another player may stand from a player, in tiles along x and along y, to be in its view. */
	static final int VIEW = 15; // not in the code: chosen

	/** The room that a packet's payload of the region or an update takes at the most. */
	static final int PACKET_CAPACITY = 16384;

	/** The world's players by index: each world session's while its client is connected. */
	private static final SortedMap<Integer, Player> players = new TreeMap<>();
	/** The NPCs, which every session sees. */
	static final Npc[] npcs = new Npc[NPC_PLACES.length];
	private static final Random random = new Random();
	/** The view of each world session, which a reconnect goes on with. */
	static final Map<GameServer.Session, View> views = new HashMap<>();
	/** The update blocks of this tick (GameMasks), which every view that shows the actor gets: by player index, and by NPC. */
	private static final Map<Integer, List<GameMasks.Block>> playerBlocks = new HashMap<>();
	private static final Map<Npc, List<GameMasks.Block>> npcBlocks = new HashMap<>();

	static {
		for (int index = 0; index < npcs.length; index++) {
			npcs[index] = new Npc(index + 1, index == npcs.length - 1 ? GameInterfaces.VAR_NPC : NPC_DEFINITION, GameServer.START_X + NPC_PLACES[index][0], GameServer.START_Y + NPC_PLACES[index][1]);
		}
	}

	/**
	 * What a session's client was last told: each player in its player list (its own and the others
	 * in view) by index with the tile it was told, the region that it holds for each index outside
	 * the list (LocConfig.readLocalPlayer's 18 bits: plane << 16 | x >> 6 << 8 | y >> 6), whether it
	 * has its own player's appearance, and the tile of each NPC that it was told.
	 */
	static final class View {
		final Player player;
		final SortedMap<Integer, Shown> players = new TreeMap<>();
		final int[] regions = new int[2048];
		boolean dressed;
		final Map<Npc, int[]> npcs = new HashMap<>();

		View(Player player) {
			this.player = player;
		}
	}

	/** A player as a client was last told of it: the player and its tile. */
	static final class Shown {
		final Player player;
		int x, y, plane;

		Shown(Player player) {
			this.player = player;
			x = player.x;
			y = player.y;
			plane = player.plane;
		}
	}

	/** Tile steps of the player update's 3-bit walk code (PlayerMovementBase.readPlayerUpdate). */
	private static final int[] PLAYER_DX = {-1, 0, 1, -1, 1, -1, 0, 1}, PLAYER_DY = {-1, -1, -1, 0, 0, 1, 1, 1};
	/** Tile steps of the NPC update's 3-bit walk code (NpcActor.addWalkStep). */
	private static final int[] NPC_DX = {0, 1, 1, 1, 0, -1, -1, -1}, NPC_DY = {1, 1, 0, -1, -1, -1, 0, 1};

	/** A player in the world. */
	static final class Player {
		final int index;
		final String name;
		int x, y, plane;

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
	 * interface. The session's player comes into the world.
	 */
	static synchronized byte[] enter(GameServer.Session session) {
		View view = new View(new Player(session.index, session.name, session.x, session.y, session.plane));
		views.put(session, view);
		join(session);
		return concat(region(session.outCipher, view), windowPane(session.outCipher, GAME_INTERFACE));
	}

	/**
	 * The local player block of a session's reconnect, whose player is out of the world until
	 * join: the player where the world has it, with no other player known (the client drops them).
	 */
	static synchronized void localPlayer(GameServer.Session session, ByteBuffer block) {
		View view = views.get(session);
		view.players.clear();
		Arrays.fill(view.regions, 0);
		view.players.put(view.player.index, new Shown(view.player));
		GameServer.localPlayer(block, view.player.index, view.player.plane, view.player.x, view.player.y);
	}

	/** A session's player comes (back) into the world. */
	static synchronized void join(GameServer.Session session) {
		Player player = views.get(session).player;
		players.put(player.index, player);
	}

	/** A session's player leaves the world (its client logged out or dropped): the others' next updates remove it. */
	static synchronized void leave(GameServer.Session session) {
		View view = views.get(session);
		if (view != null && players.remove(view.player.index, view.player)) {
			System.out.println(session.name + ": left the world");
		}
	}

	/**
	 * Moves the world on one tick: each NPC walks, the blocks that the sessions queued
	 * (GameMasks.take: for their own players and for the NPCs) become this tick's, and each player
	 * in the world takes its step (GameWalk.step). Returns the sessions in the world, which get
	 * their updates.
	 */
	static List<GameServer.Session> tick() {
		Map<GameServer.Session, Player> sessions = new LinkedHashMap<>();
		synchronized (GameWorld.class) {
			playerBlocks.clear();
			npcBlocks.clear();
			for (Map.Entry<GameServer.Session, View> entry : views.entrySet()) {
				GameServer.Session session = entry.getKey();
				Player player = entry.getValue().player;
				if (players.get(player.index) == player) {
					sessions.put(session, player);
					queued(session, false, player.index, playerBlocks.computeIfAbsent(player.index, key -> new ArrayList<>()));
					for (Npc npc : npcs) {
						queued(session, true, npc.index, npcBlocks.computeIfAbsent(npc, key -> new ArrayList<>()));
					}
				}
			}
			for (Npc npc : npcs) {
				npc.walk(random);
			}
		}
		for (Map.Entry<GameServer.Session, Player> entry : sessions.entrySet()) {
			GameWalk.step(entry.getKey(), entry.getValue());
		}
		return new ArrayList<>(sessions.keySet());
	}

	/**
	 * Adds to blocks those that session queued for the player or NPC index; one of a mask bit that
	 * blocks hold already is queued again, for the next tick (an actor's mask holds each bit once).
	 */
	private static void queued(GameServer.Session session, boolean npc, int index, List<GameMasks.Block> blocks) {
		for (GameMasks.Block block : GameMasks.take(session, npc, index)) {
			if (blocks.stream().anyMatch(held -> held.mask == block.mask)) {
				GameMasks.add(session, npc, index, block);
			} else {
				blocks.add(block);
			}
		}
	}

	/** The packets of a tick of a session in the world: the player update and the NPC update. */
	static synchronized byte[] update(GameServer.Session session) {
		View view = views.get(session);
		if (view == null || players.get(view.player.index) != view.player) {
			return new byte[0];
		}
		return concat(players(session.outCipher, view), npcs(session.outCipher, view));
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
	static byte[] region(IsaacRandom cipher, View view) {
		Player player = view.player;
		GameServer.Packet packet = new GameServer.Packet(cipher, ShadowMap.readRegion, PACKET_CAPACITY);
		GameServer.localPlayer(packet.buffer, player.index, player.plane, player.x, player.y);
		view.players.put(player.index, new Shown(player));
		mapArea(packet.buffer, player);
		return packet.finish();
	}

	/**
	 * The region packet's map part after the login's player block: no forced reload, the plane,
	 * the chunk about the player, and blank map keys for each region in the client's reach.
	 */
	static void mapArea(ByteBuffer buffer, Player player) {
		int chunkX = player.x >> 3;
		int chunkY = player.y >> 3;
		buffer.addByteA((byte) 0, 1);
		buffer.addByte(player.plane, 0);
		buffer.addLEShortA(chunkX, 0);
		buffer.addShortA(chunkY, (byte) 0);
		int reachX = AsyncArchiveLoader.baseMode >> 4, reachY = MapHeight.height >> 4;
		int regions = ((chunkX + reachX) / 8 - (chunkX - reachX) / 8 + 1) * ((chunkY + reachY) / 8 - (chunkY - reachY) / 8 + 1);
		buffer.position += regions * 16;
	}

	/** The window pane: the root interface and its mode (0). */
	static byte[] windowPane(IsaacRandom cipher, int interfaceId) {
		GameServer.Packet packet = new GameServer.Packet(cipher, WindowPackets.readWindowPane, 3);
		packet.buffer.addLEShortA(interfaceId, 0);
		packet.buffer.addByte(0, 0);
		return packet.finish();
	}

	/**
	 * A session's player update. First a bit for each player in its client's list (its own and
	 * the others in view, by index): 1 where it moved, has a block or left the view, then a bit
	 * for a block and the move (PlayerMovementBase.readPlayerUpdate: a walk for one tile, else a
	 * jump; for one that left, no move and no block, which removes it, and a 0 bit: no region
	 * follows); a 0 bit is followed by the count of the next ones that stay unchanged too, which
	 * get no bit (skip). Then a bit for every other index, counted the same way: 1 where a player
	 * came into view, then its add
	 * (SpriteWidget.decodePlayerUpdate: type 0, a bit for its region first where the client holds
	 * another, its tile in the region, and a block). Then the blocks in the same order: the own
	 * player's appearance until its client has it, each added player's, and this tick's blocks of
	 * each (GameMasks.write).
	 */
	static byte[] players(IsaacRandom cipher, View view) {
		GameServer.Packet packet = new GameServer.Packet(cipher, PlayerUpdatePackets.readPlayerUpdates, PACKET_CAPACITY);
		Player own = view.player;
		List<List<GameMasks.Block>> masks = new ArrayList<>();
		List<Integer> held = new ArrayList<>(view.players.keySet());
		// Each held player's blocks of this tick (null for one that is gone), built once: whether it
		// changed (moved, has a block or left the view) decides its bit and the skips before the writing.
		List<List<GameMasks.Block>> heldBlocks = new ArrayList<>();
		boolean[] heldChanged = new boolean[held.size()];
		for (int at = 0; at < held.size(); at++) {
			int index = held.get(at);
			Shown shown = view.players.get(index);
			Player player = shown.player;
			List<GameMasks.Block> blocks = gone(own, index, player) ? null : blocks(player, player == own && !view.dressed);
			heldBlocks.add(blocks);
			heldChanged[at] = blocks == null || !blocks.isEmpty() || player.x != shown.x || player.y != shown.y || player.plane != shown.plane;
		}
		for (int at = 0; at < held.size(); at++) {
			int index = held.get(at);
			if (!heldChanged[at]) {
				at = skip(packet, heldChanged, at);
				continue;
			}
			Shown shown = view.players.get(index);
			Player player = shown.player;
			List<GameMasks.Block> blocks = heldBlocks.get(at);
			if (blocks == null) {
				packet.bits(1, 1);
				packet.bits(1, 0);
				packet.bits(2, 0);
				packet.bits(1, 0);
				view.regions[index] = region(shown.plane, shown.x, shown.y);
				view.players.remove(index);
				System.out.println(own.name + ": no longer sees " + player.name);
				continue;
			}
			boolean block = !blocks.isEmpty();
			packet.bits(1, 1);
			packet.bits(1, block ? 1 : 0);
			move(packet, shown);
			if (block) {
				masks.add(blocks);
				view.dressed |= player == own;
			}
		}
		List<Integer> others = new ArrayList<>();
		for (int index = 1; index < 2048; index++) {
			if (!held.contains(index)) {
				others.add(index);
			}
		}
		boolean[] added = new boolean[others.size()];
		for (int at = 0; at < others.size(); at++) {
			Player player = players.get(others.get(at));
			added[at] = player != null && inView(own, player);
		}
		for (int at = 0; at < others.size(); at++) {
			int index = others.get(at);
			Player player = players.get(index);
			if (!added[at]) {
				at = skip(packet, added, at);
				continue;
			}
			packet.bits(1, 1);
			packet.bits(2, 0);
			int region = region(player.plane, player.x, player.y);
			packet.bits(1, region != view.regions[index] ? 1 : 0);
			if (region != view.regions[index]) {
				int known = view.regions[index];
				packet.bits(2, 3);
				packet.bits(18, ((region >> 16) - (known >> 16) & 3) << 16 | ((region >> 8) - (known >> 8) & 0xff) << 8 | (region - known) & 0xff);
				view.regions[index] = region;
			}
			packet.bits(6, player.x & 63);
			packet.bits(6, player.y & 63);
			packet.bits(1, 1);
			view.players.put(index, new Shown(player));
			masks.add(blocks(player, true));
			System.out.println(own.name + ": sees " + player.name + " (player " + index + ")");
		}
		packet.endBits();
		for (List<GameMasks.Block> blocks : masks) {
			GameMasks.write(packet.buffer, false, blocks);
		}
		return packet.finish();
	}

	/** Whether player, another than own and at index in own's view, has left the world or the view. */
	private static boolean gone(Player own, int index, Player player) {
		return player != own && (players.get(index) != player || !inView(own, player));
	}

	/**
	 * An unchanged entry of a list of the player update: a 0 bit, then the count of the entries
	 * after at that are unchanged too (changed false) in KateTrackDecoder.readVariableLength's
	 * form: a 2-bit width (0 none, 1 five bits, 2 eight, 3 eleven), then the count. Returns the
	 * place of the last entry skipped.
	 */
	private static int skip(GameServer.Packet packet, boolean[] changed, int at) {
		int count = 0;
		while (at + 1 < changed.length && !changed[at + 1]) {
			at++;
			count++;
		}
		packet.bits(1, 0);
		int width = count == 0 ? 0 : count < 32 ? 1 : count < 256 ? 2 : 3;
		packet.bits(2, width);
		if (width != 0) {
			packet.bits(new int[] {0, 5, 8, 11}[width], count);
		}
		return at;
	}

	/** A player's blocks in an update: this tick's, and its appearance where dressed is set. */
	private static List<GameMasks.Block> blocks(Player player, boolean dressed) {
		List<GameMasks.Block> blocks = new ArrayList<>(playerBlocks.getOrDefault(player.index, new ArrayList<>()));
		if (dressed) {
			blocks.add(GameMasks.appearance(look(player)));
		}
		return blocks;
	}

	/** Whether player stands near enough to own to be in its view. */
	private static boolean inView(Player own, Player player) {
		return Math.abs(player.x - own.x) <= VIEW && Math.abs(player.y - own.y) <= VIEW;
	}

	/** The region of a tile as LocConfig.readLocalPlayer's 18 bits hold it. */
	private static int region(int plane, int x, int y) {
		return plane << 16 | x >> 6 << 8 | y >> 6;
	}

	/**
	 * The move of a player from the tile that the client was told to where it stands (2 bits of
	 * type): none (0), a walk of one tile (1, its 3-bit code) or a jump (3, then 1 and 30 bits: the
	 * plane, x and y differences).
	 */
	private static void move(GameServer.Packet packet, Shown shown) {
		Player player = shown.player;
		int dx = player.x - shown.x;
		int dy = player.y - shown.y;
		int step = -1;
		for (int code = 0; code < 8; code++) {
			if (PLAYER_DX[code] == dx && PLAYER_DY[code] == dy && player.plane == shown.plane) {
				step = code;
			}
		}
		if (dx == 0 && dy == 0 && player.plane == shown.plane) {
			packet.bits(2, 0);
		} else if (step != -1) {
			packet.bits(2, 1);
			packet.bits(3, step);
		} else {
			packet.bits(2, 3);
			packet.bits(1, 1);
			packet.bits(30, (player.plane - shown.plane & 3) << 28 | (dx & 0x3fff) << 14 | dy & 0x3fff);
		}
		shown.x = player.x;
		shown.y = player.y;
		shown.plane = player.plane;
	}

	/**
	 * A player's look, which the appearance block carries (PlayerEntity.sendAppearance): shown as
	 * the NPC definition PLAYER_LOOK, with no parts, colours or animation set, then the name,
	 * three level bytes, rank 0 (the combat level shown) and no sounds.
	 */
	private static ByteBuffer look(Player player) {
		ByteBuffer look = new ByteBuffer(64 + player.name.length());
		look.addByte(2, 0);
		look.addByte(-1, 0);
		look.addByte(-1, 0);
		look.addShort(PLAYER_LOOK);
		look.position += 12 + 10;
		look.addShort(65535);
		look.addString(player.name, 0);
		look.position += 3 + 2;
		for (int sound = 0; sound < 3; sound++) {
			look.addShort(65535);
		}
		look.position += 2;
		return look;
	}

	/**
	 * A session's NPC update: the count of the NPCs its client holds, for each of them a 0 bit, a
	 * walk (1, type 1, its direction, its mask bit) or only its blocks (1, type 0), then each new
	 * NPC (index, tile from the player, facing 0, its mask bit, definition), then the list's end,
	 * then the blocks of this tick of those whose mask bit was set, in the same order.
	 */
	static byte[] npcs(IsaacRandom cipher, View view) {
		GameServer.Packet packet = new GameServer.Packet(cipher, ArchiveCache.readNPCUpdates, PACKET_CAPACITY);
		packet.bits(8, view.npcs.size());
		List<List<GameMasks.Block>> masks = new ArrayList<>();
		for (Npc npc : npcs) {
			int[] shown = view.npcs.get(npc);
			List<GameMasks.Block> blocks = npcBlocks.getOrDefault(npc, new ArrayList<>());
			if (shown != null) {
				int direction = -1;
				for (int code = 0; code < 8; code++) {
					if (NPC_DX[code] == npc.x - shown[0] && NPC_DY[code] == npc.y - shown[1]) {
						direction = code;
					}
				}
				packet.bits(1, direction == -1 && blocks.isEmpty() ? 0 : 1);
				if (direction != -1) {
					packet.bits(2, 1);
					packet.bits(3, direction);
					packet.bits(1, blocks.isEmpty() ? 0 : 1);
				} else if (!blocks.isEmpty()) {
					packet.bits(2, 0);
				}
				if (!blocks.isEmpty()) {
					masks.add(blocks);
				}
			}
		}
		for (Npc npc : npcs) {
			List<GameMasks.Block> blocks = npcBlocks.getOrDefault(npc, new ArrayList<>());
			if (!view.npcs.containsKey(npc)) {
				packet.bits(AltTileGrid.NPC_INDEX_BITS, npc.index);
				packet.bits(AltTileGrid.NPC_OFFSET_BITS, npc.x - view.player.x);
				packet.bits(AltTileGrid.NPC_OFFSET_BITS, npc.y - view.player.y);
				packet.bits(AltTileGrid.NPC_FACING_BITS, 0);
				packet.bits(1, blocks.isEmpty() ? 0 : 1);
				packet.bits(AltTileGrid.NPC_DEFINITION_BITS, npc.definition);
				if (!blocks.isEmpty()) {
					masks.add(blocks);
				}
			}
			view.npcs.put(npc, new int[] {npc.x, npc.y});
		}
		packet.bits(AltTileGrid.NPC_INDEX_BITS, AltTileGrid.NPC_LIST_END);
		packet.endBits();
		for (List<GameMasks.Block> blocks : masks) {
			GameMasks.write(packet.buffer, true, blocks);
		}
		return packet.finish();
	}
}
