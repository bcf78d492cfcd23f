package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of walking, of the scene's menu actions and of the zone packets,
 * not its logic. The client's walk packet (MenuActionHandler action 25 through
 * ModelCache3.sendWalkPacket: the tile's y, the run key, the tile's x, absolute; the route that the
 * client finds on its collision map only places its flag) sets where the player goes, and each tick
 * (GameWorld.tick) the player takes one step along the route there, which the client's own route
 * search finds on the store's region as the client flags it (collision), and which GameWorld's
 * player update sends as a walk. Each of the NPC options, of the ground item options and of the
 * object options (their five and the examine), and each item used on an object, an NPC, a player
 * or a tile is read and logged, the click packet (Effect.sendClick) read; the ground item's take
 * (its option 3) takes the item off the ground (the zone packet, then the removal) and into the
 * inventory (GameInterfaces.give). A few ticks after the world entry, one ground item is placed
 * beside the player (the zone packet, then the ground item packet). The developer console's
 * commands send the zone packets of an object, a projectile and a graphic on a tile (command). For
 * them the store holds the NPC definition's options, the item's and the graphic's definitions
 * (store; StoreWriter holds the objects').
 */
final class GameWalk {

	/** The item placed on the ground, its tile from the player's first tile, and the tick it is placed at. */
	static final int ITEM = 0, ITEM_DX = -2, ITEM_DY = -1, ITEM_TICK = 5; // not in the code: chosen
	/** The item's icon zoom (ComponentDefinition opcode 4; the icon's camera distance, 0 without it, which shows nothing). */
	static final int ICON_ZOOM = 0x2328; // not in the code: chosen (GameInterfaces' item's)
	/**
	 * The object of the commands (the map's object with options, StoreWriter), its shape type (10:
	 * a standing object) and its tile from the player's first tile, where no NPC walks.
	 */
	static final int OBJECT = 0, OBJECT_TYPE = 10, OBJECT_DX = 0, OBJECT_DY = 2; // not in the code: chosen
	/** The graphic of the projectile and of the graphic on a tile, and that tile from the player's first tile. */
	static final int GRAPHIC = 0, GRAPHIC_DX = -1, GRAPHIC_DY = 1; // not in the code: chosen
	/** The graphic's sequence, played once (one frame of GameAnimation's, this many client cycles long), after which the client drops a graphic on a tile. */
	static final int GRAPHIC_SEQUENCE = 1, GRAPHIC_CYCLES = 250; // not in the code: chosen
	/** The projectile's way from the player's first tile, its height at both ends (a byte, which the client takes times 16) and its length in client cycles. */
	static final int PROJECTILE_DX = 3, PROJECTILE_DY = -2, PROJECTILE_HEIGHT = 10, PROJECTILE_CYCLES = 100; // not in the code: chosen

	/**
	 * Where each session's player walks to (absolute x, y) until its next tick finds the route
	 * there, the waypoints of that route that it has still to reach, and its ticks since the world
	 * entry.
	 */
	private static final Map<GameServer.Session, int[]> targets = new HashMap<>();
	private static final Map<GameServer.Session, Deque<int[]>> routes = new HashMap<>();
	private static final Map<GameServer.Session, Integer> ticks = new HashMap<>();
	/** The tile (absolute x, y) of each session's item on the ground. */
	private static final Map<GameServer.Session, int[]> grounds = new HashMap<>();

	/** The NPC options' packets in the order of the options, then examine (NpcMenuHandler: 22, 19, 17, 10, 3, 1011). */
	static final ModelCache2[] NPC_OPTIONS = {Request.sendNPCOption1, PacketConstants.modelCache, TeleportHandler.sendNPCOption2, EnvironmentTables.outgoingPacket, PacketBuffers.outgoingPacket, BumpMapFilter.modelCache};
	/** The ground item options' packets in the order of the options (SceneMenu.ITEM_CODES), then examine. */
	static final ModelCache2[] ITEM_OPTIONS = {ActionQueue.sendGroundItemAction18, SpawnValueTypes.sendGroundItemAction47, ProjectionConstants.sendPickupItem, OpcodeTable.outgoingPacket, Projectile.modelCache, VertexBuffer.outgoingPacket};
	/** The object options' packets in the order of the options, then examine (MenuActionHandler: 44, 23, 20, 11, 1001, 1007). */
	static final ModelCache2[] OBJECT_OPTIONS = {ObjectDefinitionLoader2.sendObjectOption1, RouteCheckC.sendObjectOption2, PairedValue.sendObjectOption3, GraphicsResource.outgoingPacket, UiState2.outgoingPacket, HashDigest.sendObjectOptionExamine};

	/** The collision map of plane 0 of the store's region (absolute tiles), made for the first route. */
	private static CollisionMap collision;

	static void register() {
		GameServer.on(GeneralUtil.sendScreenWalk, GameWalk::walk);
		GameServer.on(EntityMovement.sendMapWalk, GameWalk::walk);
		GameServer.on(Effect.sendClick, (session, body) -> { });
		for (int index = 0; index < NPC_OPTIONS.length; index++) {
			int option = index;
			GameServer.on(NPC_OPTIONS[index], (session, body) -> {
				int run = body.readUnsignedByteA((byte) 0);
				System.out.println(session.name + ": NPC " + (option == 5 ? "examine" : "option " + (option + 1)) + " on NPC " + body.readUnsignedShortA((byte) 0) + (run == 1 ? ", run" : ""));
			});
		}
		for (int index = 0; index < OBJECT_OPTIONS.length; index++) {
			int option = index;
			GameServer.on(OBJECT_OPTIONS[index], (session, body) -> {
				int run = body.readUnsignedByte(0), object = body.readUnsignedShort(0);
				int y = body.readUnsignedLEShortA(false), x = body.readUnsignedLEShortA(false);
				System.out.println(session.name + ": object " + (option == 5 ? "examine" : "option " + (option + 1)) + " on object " + object + " at " + x + "," + y + (run == 1 ? ", run" : ""));
			});
		}
		// An item used on a target (MenuActionHandler's codes 52, 30, 21, 2 and 57): its component, its
		// place in the component (TextureLoader3.lastLoadedId: -1 outside a list), the item
		// (TextureLoader4.lastSceneX), the run key and the target.
		GameServer.on(LongValueTypes.sendInterfaceOnObject, (session, body) -> {
			int hash = body.readLEInt(0);
			body.position += 2;
			int x = body.readUnsignedShortA((byte) 0);
			body.position++;
			int object = body.readUnsignedLEShort(0), item = body.readUnsignedShort(0), y = body.readUnsignedLEShortA(false);
			System.out.println(used(session, item, hash) + " object " + object + " at " + x + "," + y);
		});
		GameServer.on(ArchiveLoader.sendInterfaceOnNPC, (session, body) -> {
			int item = body.readUnsignedShort(0);
			body.position += 3;
			int npc = body.readUnsignedShortA((byte) 0), hash = body.readInt2((byte) 0);
			System.out.println(used(session, item, hash) + " NPC " + npc);
		});
		GameServer.on(GameConstants.sendInterfaceOnPlayer, (session, body) -> {
			int hash = body.readInt2((byte) 0), item = body.readUnsignedShort(0);
			body.position += 3;
			System.out.println(used(session, item, hash) + " player " + body.readUnsignedLEShortA(false));
		});
		GameServer.on(LoginState.modelCache, (session, body) -> {
			body.position += 2;
			int hash = body.readInt2((byte) 0), ground = body.readUnsignedLEShort(0), y = body.readUnsignedShort(0), x = body.readUnsignedLEShort(0);
			body.position++;
			System.out.println(used(session, body.readUnsignedLEShort(0), hash) + " ground item " + ground + " at " + x + "," + y);
		});
		GameServer.on(TileActionPackets.sendInterfaceOnTile, (session, body) -> {
			int x = body.readUnsignedShortA((byte) 0), item = body.readUnsignedShortA((byte) 0);
			body.position += 2;
			int hash = body.readInt2((byte) 0);
			System.out.println(used(session, item, hash) + " tile " + x + "," + body.readUnsignedShort(0));
		});
		for (int index = 0; index < ITEM_OPTIONS.length; index++) {
			int option = index;
			GameServer.on(ITEM_OPTIONS[index], (session, body) -> {
				int x = body.readUnsignedShortA((byte) 0), item = body.readUnsignedShortA((byte) 0);
				body.position++;
				int y = body.readUnsignedShort(0);
				System.out.println(session.name + ": ground item " + (option == 5 ? "examine" : "option " + (option + 1)) + " on item " + item + " at " + x + "," + y);
				if (ITEM_OPTIONS[option] == ProjectionConstants.sendPickupItem) {
					take(session, item, x, y);
				}
			});
		}
	}

	/** The start of a log line of an item used on a target: the item and its component. */
	private static String used(GameServer.Session session, int item, int hash) {
		return session.name + ": item " + item + " of " + (hash >> 16) + ":" + (hash & 0xffff) + " used on";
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
	 * One tick of the session's player, before its update is written: the route to a new target
	 * (the client's own route search, RouteFinder2.calculateRoute, over the region's collision map
	 * as the client flags it; to the nearest tile it reaches where the target is blocked), then a
	 * step of one tile towards the route's next waypoint (diagonal while both differ; the route's
	 * legs are straight or diagonal), and at ITEM_TICK the ground item.
	 */
	static void step(GameServer.Session session, GameWorld.Player player) {
		synchronized (targets) {
			int[] target = targets.remove(session);
			if (target != null) {
				int[] xs = new int[100], ys = new int[100];
				int count = RouteFinder2.calculateRoute(0, player.x, true, player.y, 0, ys, -97, target[0], -4, 1, collision(), target[1], 1, 1, xs);
				Deque<int[]> route = new ArrayDeque<>();
				StringBuilder waypoints = new StringBuilder();
				for (int index = 0; index < count; index++) {
					route.add(new int[] {xs[index], ys[index]});
					waypoints.append(" ").append(xs[index]).append(",").append(ys[index]);
				}
				routes.put(session, route);
				System.out.println(session.name + ": route from " + player.x + "," + player.y + " to " + target[0] + "," + target[1] + ":" + (count > 0 ? waypoints : " none"));
			}
			Deque<int[]> route = routes.get(session);
			if (route != null && !route.isEmpty()) {
				int[] waypoint = route.peek();
				player.x += Integer.signum(waypoint[0] - player.x);
				player.y += Integer.signum(waypoint[1] - player.y);
				if (player.x == waypoint[0] && player.y == waypoint[1]) {
					route.remove();
				}
				System.out.println(session.name + ": step to " + player.x + "," + player.y);
			}
			int tick = ticks.merge(session, 1, Integer::sum);
			if (tick == ITEM_TICK) {
				placeItem(session, player.x + ITEM_DX, player.y + ITEM_DY);
			}
		}
	}

	/**
	 * The collision map of plane 0 of the store's region, in absolute tiles, as the client's map
	 * build leaves it: made as the client makes its maps (PacketData.createGrid), every tile of
	 * the region cleared (TileGrid.loadTileBlock), and each of the region's locations flagged as
	 * RegionLoader.addGameObject flags it with what the store's definitions leave at the decoder's
	 * defaults (a contour type, so it is flagged; collidable, so it blocks a walk; not occluding;
	 * one tile): a wall (shapes 0 to 3) on its edges, another shape (9 to 21) on its tile.
	 */
	static synchronized CollisionMap collision() {
		if (collision == null) {
			int baseX = StoreWriter.REGION_X * 64, baseY = StoreWriter.REGION_Y * 64;
			CollisionMap map = PacketData.createGrid(64, 64, (byte) -41);
			map.baseX += baseX;
			map.baseY += baseY;
			for (int x = baseX; x < baseX + 64; x++) {
				for (int y = baseY; y < baseY + 64; y++) {
					map.clearBlocked(y, (byte) 0, x);
				}
			}
			for (int[] location : StoreWriter.locations()) {
				int x = baseX + location[1], y = baseY + location[2], shape = location[3];
				if (shape <= 3) {
					map.addWall(x, location[4], shape, 2048, false, true, y);
				} else if (shape >= 9 && shape <= 21) {
					map.addFlagsArea(1, y, true, 1, x, false, (byte) -127);
				}
			}
			collision = map;
		}
		return collision;
	}

	/**
	 * The zone packet (CacheFile.readCoords: the plane, then the zone's local y and x in 8-tile
	 * units) of the zone that holds the tile x, y; returns the tile's place in the zone (x << 4 | y),
	 * which the zone's packets read. Local tiles are from the base of the client's map, as
	 * GameWorld.region sets it.
	 */
	static int zone(GameServer.Session session, int x, int y) throws IOException {
		int[] local = local(session, x, y);
		ByteBuffer zone = new ByteBuffer(3);
		zone.addByte(session.plane, 0);
		zone.addByteC(local[1] >> 3, 0);
		zone.addByteA((byte) 0, local[0] >> 3);
		GameServer.send(session, CacheFile.readCoords, zone);
		return (local[0] & 7) << 4 | local[1] & 7;
	}

	/** The tile x, y in the client's map (local x, y), whose base the world entry set from the player's first tile. */
	private static int[] local(GameServer.Session session, int x, int y) {
		return new int[] {x - ((session.x >> 3) - (AsyncArchiveLoader.baseMode >> 4) << 3), y - ((session.y >> 3) - (MapHeight.height >> 4) << 3)};
	}

	/**
	 * The ground item packet (StringHashUtils.groundItemPacket, read by
	 * SceneEntryList.processSceneOpcode: the tile in the zone, the amount, the item) for one item
	 * at x, y, after its zone.
	 */
	static void placeItem(GameServer.Session session, int x, int y) {
		try {
			ByteBuffer item = new ByteBuffer(5);
			item.addByteA((byte) 0, zone(session, x, y));
			item.addShortA(1, (byte) 0);
			item.addShort(ITEM);
			GameServer.send(session, StringHashUtils.groundItemPacket, item);
			synchronized (grounds) {
				grounds.put(session, new int[] {x, y});
			}
			System.out.println(session.name + ": ground item " + ITEM + " placed at " + x + "," + y);
		} catch (IOException e) {
			System.out.println(session.name + ": " + e);
		}
	}

	/**
	 * The take of a ground item at x, y: where the session's item lies there, its removal
	 * (InterfaceComponent.readRemoveGroundItem: the tile in the zone, the item) after its zone, and
	 * the item into the inventory.
	 */
	static void take(GameServer.Session session, int item, int x, int y) throws IOException {
		synchronized (grounds) {
			int[] ground = grounds.get(session);
			if (item != ITEM || ground == null || ground[0] != x || ground[1] != y) {
				System.out.println(session.name + ": no item " + item + " at " + x + "," + y);
				return;
			}
			grounds.remove(session);
		}
		ByteBuffer removal = new ByteBuffer(3);
		removal.addByte(zone(session, x, y), 0);
		removal.addShort(item);
		GameServer.send(session, InterfaceComponent.readRemoveGroundItem, removal);
		System.out.println(session.name + ": ground item " + item + " taken at " + x + "," + y);
		GameInterfaces.give(session, item, 1);
	}

	/**
	 * The store's entries: the NPCs' definition (GameWorld.NPC_DEFINITION) with its five options
	 * (ObjectDefinition5: opcode 1 the model, 30 + index an option, 0 the end), item ITEM
	 * (ComponentDefinition: opcode 1 the model, 4 the icon's zoom, 2 the name, 30 + index a ground
	 * option, 0 the end) with its five ground options, the take in its usual slot (option 3, which
	 * sends the pick-up), and graphic GRAPHIC (archive 21, group id >>> 7, file id & 127;
	 * SpriteConfig: opcode 1 the model, 2 the animation, 0 the end) of model 0, played once with
	 * sequence GRAPHIC_SEQUENCE (archive 20, in GameAnimation's form: one frame, GRAPHIC_CYCLES long).
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		StoreWriter.put(archives, 18, 0, GameWorld.NPC_DEFINITION, definition(new byte[] {1, 1, 0, 0}, 30, "Talk-to", 31, "Attack", 32, "Pickpocket", 33, "Trade", 34, "Follow")); // not in the code: chosen (the texts)
		StoreWriter.put(archives, 19, ITEM >>> 8, ITEM & 0xff, definition(new byte[] {1, 0, 0, 4, ICON_ZOOM >> 8, ICON_ZOOM & 0xff}, 2, "Item", 30, "Use", 31, "Read", 32, "Take", 33, "Light", 34, "Open")); // not in the code: chosen (the texts)
		StoreWriter.put(archives, 21, GRAPHIC >>> 7, GRAPHIC & 127, new byte[] {1, 0, 0, 2, GRAPHIC_SEQUENCE >> 8, GRAPHIC_SEQUENCE & 0xff, 0});
		GameAnimation.putSequence(archives, GRAPHIC_SEQUENCE, GRAPHIC_CYCLES);
		StoreWriter.put(archives, 8, SoundSynthesizer.precision, 0, crosses());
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
	static byte[] definition(byte[] start, Object... strings) {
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

	/**
	 * Answers a command of the developer console (GameConsole hands each one on), each with a zone
	 * packet about a tile from the player's first tile (the session's):
	 * "object": object OBJECT created (ObjectPackets.readCreateObject, after its zone);
	 * "remove object": the object removed (WorldReset2.readRemoveObject, after its zone);
	 * "remove wall": the wall east of the gap in the room's north side removed, as the object is;
	 * "animate object": the object animated with GameAnimation's sequence (AnimationPackets.readAnimateObject: absolute);
	 * "projectile": a projectile of GRAPHIC from the player's tile (OpenInterface.readProjectile, after its zone);
	 * "graphic", "remove graphic": graphic GRAPHIC put on a tile and taken off (IdleState.incomingPacket, after its zone);
	 * "batch": one zone batch (RegionPackets.zoneBatchPacket) of two operations: the object created
	 * and a projectile from its tile to the player's.
	 */
	static void command(GameServer.Session session, String command) throws IOException {
		int objectX = session.x + OBJECT_DX, objectY = session.y + OBJECT_DY;
		if (command.equals("object")) {
			ByteBuffer body = new ByteBuffer(4);
			createObject(body, zone(session, objectX, objectY));
			GameServer.send(session, ObjectPackets.readCreateObject, body);
			System.out.println(session.name + ": object " + OBJECT + " created at " + objectX + "," + objectY);
		} else if (command.equals("remove object") || command.equals("remove wall")) {
			boolean wall = command.endsWith("wall");
			int x = wall ? session.x + StoreWriter.ROOM_DX + StoreWriter.ROOM_GAP + 1 : objectX;
			int y = wall ? session.y + StoreWriter.ROOM_DY + StoreWriter.ROOM_SIDE : objectY;
			ByteBuffer body = new ByteBuffer(2);
			body.addByteS(0, zone(session, x, y));
			// The wall: shape 0, rotation 3 (the south edge of its tile, as StoreWriter.locations lays the room's north side).
			body.addByteA((byte) 0, wall ? 3 : OBJECT_TYPE << 2);
			GameServer.send(session, WorldReset2.readRemoveObject, body);
			System.out.println(session.name + ": " + (wall ? "wall" : "object") + " removed at " + x + "," + y);
		} else if (command.equals("animate object")) {
			ByteBuffer body = new ByteBuffer(7);
			body.addByteS(0, OBJECT_TYPE << 2);
			body.addShort(GameAnimation.SEQUENCE);
			body.addInt2((byte) 0, session.plane << 28 | objectX << 14 | objectY);
			GameServer.send(session, AnimationPackets.readAnimateObject, body);
			System.out.println(session.name + ": object at " + objectX + "," + objectY + " animated with sequence " + GameAnimation.SEQUENCE);
		} else if (command.equals("projectile")) {
			ByteBuffer body = new ByteBuffer(16);
			projectile(body, zone(session, session.x, session.y), PROJECTILE_DX, PROJECTILE_DY);
			GameServer.send(session, OpenInterface.readProjectile, body);
			System.out.println(session.name + ": projectile of graphic " + GRAPHIC + " from " + session.x + "," + session.y + " to " + (session.x + PROJECTILE_DX) + "," + (session.y + PROJECTILE_DY));
		} else if (command.equals("graphic") || command.equals("remove graphic")) {
			int x = session.x + GRAPHIC_DX, y = session.y + GRAPHIC_DY;
			ByteBuffer body = new ByteBuffer(7);
			body.addByte(zone(session, x, y), 0);
			body.addShort(command.equals("graphic") ? GRAPHIC : 65535);
			body.addByte(0, 0); // not in the code: chosen (on the ground, with no delay and no flags)
			body.addShort(0);
			body.addByte(0, 0);
			GameServer.send(session, IdleState.incomingPacket, body);
			System.out.println(session.name + ": graphic " + (command.equals("graphic") ? GRAPHIC + " put" : "taken off") + " at " + x + "," + y);
		} else if (command.equals("batch")) {
			int[] local = local(session, objectX, objectY);
			int at = (local[0] & 7) << 4 | local[1] & 7;
			ByteBuffer body = new ByteBuffer(3 + 1 + 4 + 1 + 16);
			body.addByteS(0, local[0] >> 3);
			body.addByteC(local[1] >> 3, 0);
			body.addByteS(0, session.plane);
			body.addByte(batchId(SpriteConfig.createObject), 0);
			createObject(body, at);
			body.addByte(batchId(SpriteStore.firedProjectile), 0);
			projectile(body, at, session.x - objectX, session.y - objectY);
			GameServer.send(session, RegionPackets.zoneBatchPacket, body);
			System.out.println(session.name + ": zone batch: object " + OBJECT + " created at " + objectX + "," + objectY + ", projectile of graphic " + GRAPHIC + " from it to " + session.x + "," + session.y);
		}
	}

	/** The id of a zone operation in a zone batch (its index in ZoneOpcodes.values). */
	private static int batchId(WorldReset operation) {
		return java.util.Arrays.asList(ZoneOpcodes.values((byte) -39)).indexOf(operation);
	}

	/** The object's creation (SpriteConfig.createObject): the tile in the zone, the shape type and rotation (0), the object. */
	private static void createObject(ByteBuffer body, int at) {
		body.addByte(at, 0);
		body.addByteA((byte) 0, OBJECT_TYPE << 2);
		body.addShortA(OBJECT, (byte) 0);
	}

	/**
	 * A projectile of GRAPHIC (SpriteStore.firedProjectile) from the tile at (in the zone: its x in
	 * bits 3 to 5, its y in bits 0 to 2) to the tile dx, dy from it: no actor followed (0), the
	 * heights, the first and last client cycle from now, a straight way (slope 255) from the tile's
	 * middle (distance 0).
	 */
	private static void projectile(ByteBuffer body, int at, int dx, int dy) {
		body.addByte((at >> 4) << 3 | at & 7, 0);
		body.addByte(dx, 0);
		body.addByte(dy, 0);
		body.addShort(0);
		body.addShort(GRAPHIC);
		body.addByte(PROJECTILE_HEIGHT, 0);
		body.addByte(PROJECTILE_HEIGHT, 0);
		body.addShort(0);
		body.addShort(PROJECTILE_CYCLES);
		body.addByte(255, 0); // not in the code: chosen (a straight way from the tile's middle)
		body.addShort(0);
	}
}
