package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of the camera and the maps, not its logic. DELAY ms after the
 * world entry it sends once a camera value (CameraPackets.cameraPacket: the value, its type; see
 * CameraUtil), places the camera (LocationRenderer.locationPacketB, read into
 * FileStore.setViewport) and points it at the player (CameraLookPackets.cameraLookPacket, read
 * into CameraLook.lookAt); HOLD ms later it gives the camera back to the player
 * (RegionResetPackets.resetPacket). The client's camera packet (ResourceCache3.modelCache: the
 * tilt and the turn, each over 8, which it sends after the arrow keys move the camera) is logged;
 * the keep-alive that the world map's loading sends (TileShift.outgoingPacket) is read. On the
 * developer console's "shake" it shakes the camera (ShakePackets.shakePacket: the random part's
 * range, the slot, the wave's frequency, amplitude and start), and on "camera reset" it gives the
 * camera back to the player, which also ends the shakes (RegionResetPackets.resetPacket). On
 * "cutscene" it plays the store's cutscene (CutscenePackets.cutscenePacket) and, past its end,
 * sends the player's region again (see back); on "minimap N" it sends the minimap's status N
 * (SequenceTable.readMinimapStatus, read into ViewPosition.sharedCounter: from 3 the compass is
 * drawn black); on "hint npc" and "hint tile" it marks the NPC or a tile north of the player with
 * the hint sprite (MapTile.readHintIcon); on "focus" it gives the placed camera's roof removal the
 * player's first tile to look at (HintPackets.focusPacket).
 * For the maps the store holds (store) the minimap, the compass and the world map's main view as
 * components of the root interface, their sprites and one world map area; and the cutscene's file.
 */
final class GameCamera {

	/** When the packets are sent after the world entry, and how long the placed camera is kept. */
	static final int DELAY = 4000, HOLD = 4000; // not in the code: chosen
	/** The camera value: its type (2, the turn's drift) and the value. */
	static final int TYPE = 2, VALUE = 64; // not in the code: chosen
	/** The placed camera: its tile from the player's first tile, and its height above the ground. */
	static final int CAMERA_DX = -6, CAMERA_DY = -6, HEIGHT = 1200; // not in the code: chosen

	/** The camera shake of "shake": its slot (3, the turn), the random part's range, the wave's frequency, amplitude and start. */
	static final int SHAKE_SLOT = 3, SHAKE_RANGE = 8, SHAKE_FREQUENCY = 64, SHAKE_AMPLITUDE = 200, SHAKE_START = 0; // not in the code: chosen

	/** The root interface's components of the minimap, the world map's main view and the compass. */
	static final int MINIMAP = 2, WORLD_MAP = 3, COMPASS = 4; // not in the code: chosen
	/** The sprite groups of the minimap's mask and the compass's. */
	static final int MASK = 17, COMPASS_MASK = 20; // not in the code: chosen
	/** The world map area: its name (its group in archive 23) and its background colour. */
	static final String AREA = "main"; // not in the code: chosen
	static final int BACKGROUND = 0x203050; // not in the code: chosen

	/**
	 * The cutscene of "cutscene": its group in archive 35, the client tick (20 ms) of its end step, and when (ms after the
	 * packet) the world's region is sent again: after the end, whose view stays blank until then, with room for the load.
	 */
	static final int CUTSCENE = 0, END = 300, LENGTH = 8000; // not in the code: chosen
	/** The cutscene's camera step (WidgetComponent): its tile in the cutscene's map, its height, its pitch and its turn. */
	static final int CUTSCENE_X = 52, CUTSCENE_Y = 52, CUTSCENE_HEIGHT = 1000, CUTSCENE_PITCH = 128, CUTSCENE_TURN = 0; // not in the code: chosen
	/** The chunk (x and y) of the cutscene's map that the store's region, 8 by 8 chunks, is copied to. */
	static final int CUTSCENE_CHUNK = 2; // not in the code: chosen
	/** The hints of "hint npc" and "hint tile": their slots, their sprite (in the hint sprites' group) and the tile's rows north of the player's first tile. */
	static final int NPC_HINT = 0, TILE_HINT = 1, HINT_SPRITE = 0, HINT_DY = 2; // not in the code: chosen

	static void register() {
		GameServer.on(ResourceCache3.modelCache, (session, body) -> System.out.println(session.name + ": camera tilt "
				+ (body.readUnsignedLEShort(0) << 3) + ", turn " + (body.readUnsignedShort(0) << 3)));
		GameServer.on(TileShift.outgoingPacket, (session, body) -> { });
	}

	/** Sends the packets DELAY ms and DELAY + HOLD ms after the world entry, on a thread of their own. */
	static void enter(GameServer.Session session) {
		new Thread(() -> {
			try {
				Thread.sleep(DELAY);
				place(session);
				Thread.sleep(HOLD);
				GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
				System.out.println(session.name + ": camera given back");
			} catch (IOException | InterruptedException e) {
				System.out.println(session.name + ": " + e);
			}
		}).start();
	}

	/** The camera value, then the camera placed and pointed at the player's first tile (tiles from the client's map base, as GameWalk.placeItem counts them). */
	static void place(GameServer.Session session) throws IOException {
		ByteBuffer value = new ByteBuffer(2);
		value.addByteS(0, VALUE);
		value.addByteC(TYPE, 0);
		GameServer.send(session, CameraPackets.cameraPacket, value);
		int x = session.x - ((session.x >> 3) - (AsyncArchiveLoader.baseMode >> 4) << 3);
		int y = session.y - ((session.y >> 3) - (MapHeight.height >> 4) << 3);
		ByteBuffer position = new ByteBuffer(6);
		position.addByteC(0, 0);
		position.addByteS(0, x + CAMERA_DX);
		position.addByteS(0, y + CAMERA_DY);
		position.addLEShort(HEIGHT >> 2, 0);
		position.addByteC(100, 0);
		GameServer.send(session, LocationRenderer.locationPacketB, position);
		ByteBuffer look = new ByteBuffer(6);
		look.addByteC(0, 0);
		look.addByte(y, 0);
		look.addByteC(x, 0);
		look.addByte(100, 0);
		look.addLEShortA(0, 0);
		GameServer.send(session, CameraLookPackets.cameraLookPacket, look);
		System.out.println(session.name + ": camera value " + VALUE + " of type " + TYPE + ", camera placed at " + (x + CAMERA_DX) + "," + (y + CAMERA_DY) + " looking at " + x + "," + y);
	}

	/**
	 * The store's entries: the minimap (type 5, its mask sprite MASK, content type
	 * PaintContentType.id), the world map's main view (type 0, StripContentType.id) and the compass
	 * (type 5, its mask COMPASS_MASK, OverlayContentType.id) in the root interface; the sprites of the
	 * masks (squares), the dots (ComponentPainter: an NPC's yellow, a player's white), the flag (red),
	 * the compass (a smaller blue square, turned with the camera) and the hint (a yellow square); and
	 * the world map: its details (InterfaceTemplateLoader: the title, the area's name, its start
	 * (x << 14 | y), its background, shown, its zoom (8 pixels a tile), one rectangle of the world
	 * shown one to one) and the area's tiles (SceneRenderer.loadArea: one underlay, no overlays, the
	 * region of StoreWriter's map, each tile that underlay).
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		// A sprite's fields (type 5): its sprite (an int, the mask), then no turn, flags, colours or flips.
		byte[] sprite = new byte[19];
		sprite[3] = MASK;
		StoreWriter.put(archives, 3, GameWorld.GAME_INTERFACE, MINIMAP, component(5, PaintContentType.id, 580, 20, 150, 150, sprite)); // not in the code: chosen (the places and sizes)
		StoreWriter.put(archives, 3, GameWorld.GAME_INTERFACE, WORLD_MAP, component(0, StripContentType.id, 10, 340, 240, 150, new byte[5]));
		StoreWriter.put(archives, 8, MASK, 0, StoreWriter.sprites(150, 150, 0x000001));
		sprite[3] = COMPASS_MASK;
		StoreWriter.put(archives, 3, GameWorld.GAME_INTERFACE, COMPASS, component(5, OverlayContentType.id, 540, 20, 32, 32, sprite)); // not in the code: chosen (the place and size)
		StoreWriter.put(archives, 8, COMPASS_MASK, 0, StoreWriter.sprites(32, 32, 0x000001));
		StoreWriter.put(archives, 8, DiagnosticUtils.cachedCount, 0, StoreWriter.sprites(20, 20, 0x0000ff)); // not in the code: chosen (the size and colour)
		StoreWriter.put(archives, 8, SpriteSource.spriteSetIndex, 0, StoreWriter.sprites(3, 3, 0xffff00, 0xffffff)); // not in the code: chosen (the sizes and colours)
		StoreWriter.put(archives, 8, ModelData2.sharedCounter, 0, StoreWriter.sprites(5, 5, 0xff0000));
		StoreWriter.put(archives, 8, UiState2.lastScale, HINT_SPRITE, StoreWriter.sprites(16, 16, 0xffff00)); // not in the code: chosen (the size and colour)
		int x = StoreWriter.REGION_X * 64, y = StoreWriter.REGION_Y * 64;
		ByteBuffer details = new ByteBuffer(64);
		details.addByte(0, 0);
		details.addString(AREA, 0);
		details.addInt((x + 32) << 14 | y + 32);
		details.addInt(BACKGROUND);
		details.addByte(1, 0);
		details.addByte(100, 0);
		details.addByte(0, 0);
		details.addByte(1, 0);
		details.addByte(0, 0);
		for (int corner : new int[] {x, y, x + 63, y + 63, x, y, x + 63, y + 63}) {
			details.addShort(corner);
		}
		StoreWriter.put(archives, 23, 0, 0, Arrays.copyOf(details.payload, details.position));
		byte[] area = new byte[6 + 64 * 64];
		area[0] = 1;
		area[1] = 1;
		area[4] = (byte) StoreWriter.REGION_X;
		area[5] = (byte) StoreWriter.REGION_Y;
		StoreWriter.put(archives, 23, 1, 0, area);
		StoreWriter.names.put(Arrays.asList(23, 1), AREA);
		StoreWriter.names.put(Arrays.asList(23, 1, 0), "area");
		StoreWriter.put(archives, 35, CUTSCENE, 0, cutscene());
	}

	/**
	 * The cutscene file (ScriptSlot.decodeCutscene): a header with no values, one chunk copy (the
	 * store's region, plane 0, unturned, to CUTSCENE_CHUNK), one actor (the world's NPC, with no
	 * name), no locations, and two steps, each its time (client ticks) first: the camera placed
	 * (type 9) at once and the end (type 0) at END.
	 */
	static byte[] cutscene() {
		ByteBuffer file = new ByteBuffer(64);
		file.addByte(255, 0);
		file.addShort(1);
		file.addByte(0, 0);
		file.addShort(StoreWriter.REGION_X * 64);
		file.addShort(StoreWriter.REGION_Y * 64);
		for (int value : new int[] {8, 8, 0, CUTSCENE_CHUNK, CUTSCENE_CHUNK, 0}) {
			file.addByte(value, 0);
		}
		file.addShort(1);
		file.addByte(0, 0);
		file.addByte(GameWorld.NPC_DEFINITION, 0);
		file.addString("", 0);
		file.addShort(0);
		file.addShort(2);
		file.addByte(9, 0);
		file.addShort(0);
		for (int value : new int[] {CUTSCENE_X, CUTSCENE_HEIGHT, CUTSCENE_Y, CUTSCENE_PITCH, CUTSCENE_TURN}) {
			file.addShort(value);
		}
		file.addByte(0, 0);
		file.addShort(END);
		return Arrays.copyOf(file.payload, file.position);
	}

	/** A top-level component (InterfaceComponent.unpack, the format of version -1) with no flags, actions, texts or scripts. */
	private static byte[] component(int type, int contentType, int x, int y, int width, int height, byte[] fields) {
		ByteBuffer data = new ByteBuffer(80);
		data.addByte(0xff, 0);
		data.addByte(type, 0);
		data.addShort(contentType);
		data.addShort(x);
		data.addShort(y);
		data.addShort(width);
		data.addShort(height);
		data.position += 4;
		data.addShort(0xffff);
		data.position++;
		data.writeBytes(0, fields, 0, fields.length);
		data.position += 3 + 1 + 1 + 1 + 1 + 3 + 1 + 20 + 5;
		return Arrays.copyOf(data.payload, data.position);
	}

	/** Plays the store's cutscene (CutscenePackets.cutscenePacket: its group, blank map keys of its one region, no trailing data). */
	static void cutscene(GameServer.Session session) throws IOException {
		ByteBuffer body = new ByteBuffer(21);
		body.addShort(CUTSCENE);
		body.addShort(1);
		body.position += 16;
		body.addByte(0, 0);
		GameServer.send(session, CutscenePackets.cutscenePacket, body);
		System.out.println(session.name + ": cutscene " + CUTSCENE);
	}

	/**
	 * Past the cutscene's end (LENGTH ms after "cutscene"), the region packet as the game sends it
	 * (Landscape.readRegion, its map part GameWorld.mapArea without the login's player block) takes the client
	 * back to the player's map, and the camera is given back.
	 */
	static void back(GameServer.Session session) throws IOException {
		ByteBuffer region = new ByteBuffer(GameWorld.PACKET_CAPACITY);
		int chunkX, chunkY;
		synchronized (GameWorld.class) {
			GameWorld.Player player = GameWorld.views.get(session).player;
			GameWorld.mapArea(region, player);
			chunkX = player.x >> 3;
			chunkY = player.y >> 3;
		}
		GameServer.send(session, ShadowMap.readRegion, region);
		GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
		System.out.println(session.name + ": cutscene over, region " + chunkX + "," + chunkY + " sent again");
	}

	/** Answers a command of the developer console (GameConsole hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("shake")) {
			ByteBuffer shake = new ByteBuffer(6);
			shake.addByteA((byte) 0, SHAKE_RANGE);
			shake.addByteA((byte) 0, SHAKE_SLOT);
			shake.addByteC(SHAKE_FREQUENCY, 0);
			shake.addByte(SHAKE_AMPLITUDE, 0);
			shake.addShort(SHAKE_START);
			GameServer.send(session, ShakePackets.shakePacket, shake);
			System.out.println(session.name + ": camera shake of slot " + SHAKE_SLOT);
		} else if (command.equals("camera reset")) {
			GameServer.send(session, RegionResetPackets.resetPacket, new ByteBuffer(0));
			System.out.println(session.name + ": camera reset");
		} else if (command.matches("minimap \\d+")) {
			ByteBuffer status = new ByteBuffer(1);
			status.addByte(Integer.parseInt(command.substring(8)), 0);
			GameServer.send(session, SequenceTable.readMinimapStatus, status);
			System.out.println(session.name + ": minimap status " + command.substring(8));
		} else if (command.equals("hint npc") || command.equals("hint tile")) {
			boolean npc = command.endsWith("npc");
			// MapTile.readHintIcon: the slot and the type (1 an NPC, 2 a tile's centre), the sprite; the NPC, no
			// blinking and 4 bytes that the client steps over, or the tile's plane, x, y, height and range; no model.
			ByteBuffer hint = new ByteBuffer(12);
			hint.addByte((npc ? NPC_HINT : TILE_HINT) << 5 | (npc ? 1 : 2), 0);
			hint.addByte(HINT_SPRITE, 0);
			if (npc) {
				hint.addShort(GameMasks.NPC);
				hint.addShort(0);
				hint.addInt(0);
			} else {
				hint.addByte(session.plane, 0);
				hint.addShort(session.x);
				hint.addShort(session.y + HINT_DY);
				hint.addByte(0, 0);
				hint.addShort(0);
			}
			hint.addShort(65535);
			GameServer.send(session, MapTile.readHintIcon, hint);
			System.out.println(session.name + ": hint on " + (npc ? "NPC " + GameMasks.NPC : "tile " + session.x + "," + (session.y + HINT_DY)));
		} else if (command.equals("focus")) {
			// HintPackets.focusPacket: the tile's plane, x and y (plane << 28 | x << 14 | y), in the form readInt2 reads.
			ByteBuffer focus = new ByteBuffer(4);
			focus.addInt2((byte) 0, session.plane << 28 | session.x << 14 | session.y);
			GameServer.send(session, HintPackets.focusPacket, focus);
			System.out.println(session.name + ": camera focus on tile " + session.x + "," + session.y);
		} else if (command.equals("cutscene")) {
			cutscene(session);
			new Thread(() -> {
				try {
					Thread.sleep(LENGTH);
					back(session);
				} catch (IOException | InterruptedException e) {
					System.out.println(session.name + ": " + e);
				}
			}).start();
		}
	}
}
