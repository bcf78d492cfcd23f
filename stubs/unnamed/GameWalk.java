package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of walking and of the scene's menu actions, not its logic. The
 * client's walk packet (MenuActionHandler action 25 through ModelCache3.sendWalkPacket: the tile's
 * y, the run key, the tile's x, absolute; the route that the client finds on its collision map
 * only places its flag) sets where the player goes, and each tick (GameWorld.tick) the player
 * takes one step towards it, which GameWorld's player update sends as a walk. The NPC and ground
 * item options are read and logged, the click packet (Effect.sendClick) read. A few ticks after the world entry, one
 * ground item is placed beside the player (the zone packet, then the ground item packet).
 * For them the store holds the NPC definition's options and the item's definition (store).
 */
final class GameWalk {

	/** The item placed on the ground, its tile from the player's first tile, and the tick it is placed at. */
	static final int ITEM = 0, ITEM_DX = -2, ITEM_DY = -1, ITEM_TICK = 5; // not in the code: chosen

	/** Where each session's player walks to (absolute x, y), and its ticks since the world entry. */
	private static final Map<GameServer.Session, int[]> targets = new HashMap<>();
	private static final Map<GameServer.Session, Integer> ticks = new HashMap<>();

	/** The NPC options' packets in the order of the options (NpcMenuHandler: 22, 19, 17, 10, 3, 1011). */
	static final ModelCache2[] NPC_OPTIONS = {Request.sendNPCOption1, PacketConstants.modelCache, TeleportHandler.sendNPCOption2, EnvironmentTables.outgoingPacket, PacketBuffers.outgoingPacket, BumpMapFilter.modelCache};
	/** The ground item options' packets in the order of the options (SceneMenu.ITEM_CODES), then examine. */
	static final ModelCache2[] ITEM_OPTIONS = {ActionQueue.sendGroundItemAction18, SpawnValueTypes.sendGroundItemAction47, ProjectionConstants.sendPickupItem, OpcodeTable.outgoingPacket, Projectile.modelCache, VertexBuffer.outgoingPacket};

	static void register() {
		GameServer.on(GeneralUtil.sendScreenWalk, GameWalk::walk);
		GameServer.on(EntityMovement.sendMapWalk, GameWalk::walk);
		GameServer.on(Effect.sendClick, (session, body) -> { });
		for (int index = 0; index < NPC_OPTIONS.length; index++) {
			int option = index;
			if (NPC_OPTIONS[index] != null) {
				GameServer.on(NPC_OPTIONS[index], (session, body) -> {
					int run = body.readUnsignedByteA((byte) 0);
					System.out.println(session.name + ": NPC " + (option == 5 ? "examine" : "option " + option) + " on NPC " + body.readUnsignedShortA((byte) 0) + (run == 1 ? ", run" : ""));
				});
			}
		}
		for (int index = 0; index < ITEM_OPTIONS.length; index++) {
			int option = index;
			if (ITEM_OPTIONS[index] != null) {
				GameServer.on(ITEM_OPTIONS[index], (session, body) -> {
					int x = body.readUnsignedShortA((byte) 0), item = body.readUnsignedShortA((byte) 0);
					body.position++;
					System.out.println(session.name + ": ground item " + (option == 5 ? "examine" : "option " + option) + " on item " + item + " at " + x + "," + body.readUnsignedShort(0));
				});
			}
		}
	}

	/** The walk packet: the tile to walk to. */
	static void walk(GameServer.Session session, ByteBuffer body) {
		int y = body.readUnsignedShort(0);
		int run = body.readUnsignedByteA((byte) 0);
		int x = body.readUnsignedLEShortA(false);
		synchronized (targets) {
			targets.put(session, new int[] {x, y});
		}
		System.out.println(session.name + ": walk to " + x + "," + y + (run == 1 ? ", run" : ""));
	}

	/**
	 * One tick of the session's player, before its update is written: a step of one tile towards
	 * its target (diagonal while both differ), and at ITEM_TICK the ground item.
	 */
	static void step(GameServer.Session session, GameWorld.Player player) {
		synchronized (targets) {
			int[] target = targets.get(session);
			if (target != null) {
				player.x += Integer.signum(target[0] - player.x);
				player.y += Integer.signum(target[1] - player.y);
			}
			int tick = ticks.merge(session, 1, Integer::sum);
			if (tick == ITEM_TICK) {
				placeItem(session, player.x + ITEM_DX, player.y + ITEM_DY);
			}
		}
	}

	/**
	 * The zone packet (CacheFile.readCoords: the plane, then the zone's local y and x in 8-tile
	 * units) and the ground item packet (StringHashUtils.groundItemPacket, read by
	 * SceneEntryList.processSceneOpcode: the tile in the zone, the amount, the item) for one item
	 * at x, y. Local tiles are from the base of the client's map, as GameWorld.region sets it.
	 */
	static void placeItem(GameServer.Session session, int x, int y) {
		try {
			int reach = AsyncArchiveLoader.baseMode >> 4, reachY = MapHeight.height >> 4;
			int localX = x - ((session.x >> 3) - reach << 3), localY = y - ((session.y >> 3) - reachY << 3);
			ByteBuffer zone = new ByteBuffer(3);
			zone.addByte(session.plane, 0);
			zone.addByteC(localY >> 3, 0);
			zone.addByteA((byte) 0, localX >> 3);
			GameServer.send(session, CacheFile.readCoords, zone);
			ByteBuffer item = new ByteBuffer(5);
			item.addByteA((byte) 0, (localX & 7) << 4 | localY & 7);
			item.addShortA(1, (byte) 0);
			item.addShort(ITEM);
			GameServer.send(session, StringHashUtils.groundItemPacket, item);
			System.out.println(session.name + ": ground item " + ITEM + " placed at " + x + "," + y);
		} catch (java.io.IOException e) {
			System.out.println(session.name + ": " + e);
		}
	}

	/**
	 * The store's entries: the NPCs' definition (GameWorld.NPC_DEFINITION) with two options, 1 and
	 * 3, whose packets the client's table holds (ObjectDefinition5: opcode 1 the model, 30 + index
	 * an option, 0 the end), and item ITEM (ComponentDefinition: opcode 1 the model, 2 the name,
	 * 30 + index a ground option, 0 the end) with ground option 3 for the same reason.
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		archives.get(18).get(0).put(GameWorld.NPC_DEFINITION, definition(new byte[] {1, 1, 0, 0}, 31, "Talk-to", 33, "Trade")); // not in the code: chosen (the texts)
		archives.get(19).computeIfAbsent(ITEM >>> 8, group -> new java.util.TreeMap<>()).put(ITEM & 0xff, definition(new byte[] {1, 0, 0}, 2, "Item", 33, "Take")); // not in the code: chosen (the texts)
		archives.get(8).get(SoundSynthesizer.precision).put(0, crosses());
	}

	/**
	 * The click marker's sprites (Box.sprites, which ObjectDefinition4.drawMinimapFlag draws: frames
	 * 0 to 3 after a walk, 4 to 7 after an action on a target), in IndexedSprite's container
	 * format: each a 16 by 16 cross, yellow for a walk and red for a target.
	 */
	static byte[] crosses() {
		ByteBuffer data = new ByteBuffer(8 * 257 + 6 + 7 + 8 * 8);
		for (int sprite = 0; sprite < 8; sprite++) {
			data.addByte(0, 0);
			for (int pixel = 0; pixel < 256; pixel++) {
				int x = pixel & 15, y = pixel >> 4;
				data.addByte(x == y || x == 15 - y ? 1 + sprite / 4 : 0, 0);
			}
		}
		data.writeHeader(0xffff00, (byte) 0); // not in the code: chosen (the colours)
		data.writeHeader(0xff0000, (byte) 0);
		data.addShort(16);
		data.addShort(16);
		data.addByte(2, 0);
		for (int field = 0; field < 4; field++) {
			for (int sprite = 0; sprite < 8; sprite++) {
				data.addShort(field < 2 ? 0 : 16);
			}
		}
		data.addShort(8);
		return data.payload;
	}

	/** A definition: the bytes of its first opcodes, then opcode and string pairs, then 0. */
	private static byte[] definition(byte[] start, Object... strings) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(start, 0, start.length);
		for (int index = 0; index < strings.length; index += 2) {
			out.write((Integer) strings[index]);
			byte[] text = ((String) strings[index + 1]).getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
			out.write(text, 0, text.length);
			out.write(0);
		}
		out.write(0);
		return out.toByteArray();
	}

	/** Answers a command of the developer console (GameConsole hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
	}
}
