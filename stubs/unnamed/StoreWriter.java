package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the data of the game's update server, not its real data: writes the store that
 * UpdateServer serves. Start: StoreWriter FOLDER. The format is UpdateStore's; what the store
 * holds is content(): what the loading steps read up to the login screen, in its plainest working
 * form. Art is a blank placeholder; the ids are the ones that the client's code holds or chose.
 * Beside it main writes the login key and GameServer's accounts.
 */
public final class StoreWriter {

	/** The names that content() gives groups and files, keyed as UpdateStore.write reads them. */
	static final Map<List<Integer>, String> names = new HashMap<>();

	/** The map region that the store holds, in 64-tile regions. */
	static final int REGION_X = 50, REGION_Y = 50; // not in the code: chosen

	/**
	 * The map's wall (an object: ObjectDefinition), shape 0 on one edge of its tile, and its model
	 * (archive 7); GameWalk.OBJECT is the map's object with options.
	 */
	static final int WALL = 1, WALL_MODEL = 1; // not in the code: chosen
	/**
	 * The walled room: its south-west tile from the region's middle (the player's first tile), its
	 * side in tiles, and its gap: the tile of its north side (from its west end) that has no wall,
	 * on the far side from the player. GameWalk.OBJECT stands in its middle.
	 */
	static final int ROOM_DX = -1, ROOM_DY = 6, ROOM_SIDE = 3, ROOM_GAP = 1; // not in the code: chosen
	/** The path: its overlay's id and its length in tiles, north of the player's first tile. */
	static final int PATH_OVERLAY = 0, PATH = 4; // not in the code: chosen

	/** The login interface (SceneConfig.baseHeight, which InterfaceComponent.fixLoginScreen edits) and its child count. */
	static final int LOGIN_INTERFACE = 596, LOGIN_CHILDREN = 62;

	/** GameServer's one known account: name, password, member. */
	static final String ACCOUNT = "player secret 1\n"; // not in the code: chosen

	public static void main(String[] args) throws IOException {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives = content();
		UpdateStore.write(new File(args[0]), archives, names);
		UpdateStore.keyPair(new File(args[0]), "login");
		Files.write(new File(args[0], "accounts").toPath(), ACCOUNT.getBytes(StandardCharsets.US_ASCII));
	}

	/** The archives (archive -> group -> file -> bytes): 0 to 36 that the loading opens. */
	static SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> content() {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives = new TreeMap<>();
		for (int archive = 0; archive <= 36; archive++) {
			archives.put(archive, new TreeMap<>());
		}
		// Configs (archive 2): underlay 1 (TextureDefinition: opcode 1 its colour), and the
		// variables, typed configs and string settings whose counts the loading takes.
		put(archives, 2, 1, 0, bytes(1, 0x40, 0x80, 0x20, 0)); // not in the code: chosen (the colour)
		put(archives, 2, 16, 0, bytes(0));
		put(archives, 2, DefinitionLoader.GROUP, 0, bytes(0));
		put(archives, 2, ConfigLoader.GROUP, 0, bytes(0));
		// The login interface.
		for (int child = 0; child < LOGIN_CHILDREN; child++) {
			put(archives, 3, LOGIN_INTERFACE, child, component(child));
		}
		// Fonts: metrics (archive 13) and glyphs (34 while loading, 8 after), then the sprite groups.
		byte[] sprites = blankSprites(256);
		for (int font : NpcActor.getAppearanceKeys((byte) 0)) {
			byte[] metrics = new byte[258];
			Arrays.fill(metrics, 0, 256, (byte) 1);
			metrics[256] = 1;
			put(archives, 13, font, 0, metrics);
			put(archives, 34, font, 0, sprites);
			put(archives, 8, font, 0, sprites);
		}
		for (int group : DefaultCodes.spriteGroupIds()) {
			put(archives, 8, group, 0, sprites);
		}
		// The huffman table (archive 10): every byte value a code of 8 bits.
		byte[] huffman = new byte[256];
		Arrays.fill(huffman, (byte) 8);
		put(archives, 10, 0, 0, huffman);
		names.put(Arrays.asList(10, 0), "huffman");
		// One item (archive 19), the world map's details (23), no materials (26).
		put(archives, 19, 0, 0, bytes(0));
		put(archives, 23, 0, 0, new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0});
		names.put(Arrays.asList(23, 0), "details");
		put(archives, 26, 0, 0, bytes(0, 0));
		// Defaults (archive 28): lookup tables, scene config (opcode 5 the login interface, opcode 7
		// forty empty groups), settings, indices.
		ByteArrayOutputStream scene = new ByteArrayOutputStream();
		scene.write(5);
		scene.write(LOGIN_INTERFACE >> 16);
		scene.write(LOGIN_INTERFACE >> 8);
		scene.write(LOGIN_INTERFACE);
		scene.write(7);
		for (int entry = 0; entry < 40; entry++) {
			scene.write(bytes(0xff, 0xff, 0, 0), 0, 4);
		}
		scene.write(0);
		put(archives, 28, 0, 1, bytes(0));
		put(archives, 28, 0, 3, scene.toByteArray());
		put(archives, 28, 0, 4, bytes(0));
		put(archives, 28, 0, 6, bytes(0));
		// No loading screens (archive 33: a version above 3).
		put(archives, 33, 0, 0, bytes(4));
		// The map (archive 5): plane 0 of underlay 1 at height 0, the path's overlay (opcode 2: a whole
		// tile, unturned) on the PATH tiles north of the player's first tile, the planes above empty.
		ByteArrayOutputStream terrain = new ByteArrayOutputStream();
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				if (x == 32 && y > 32 && y <= 32 + PATH) {
					terrain.write(2);
					terrain.write(PATH_OVERLAY + 1);
				}
				terrain.write(bytes(81 + 1, 1, 0), 0, 3);
			}
		}
		terrain.write(new byte[3 * 64 * 64], 0, 3 * 64 * 64);
		put(archives, 5, 0, 0, terrain.toByteArray());
		// The path's overlay (archive 2, group 4, ResourceLoader: opcode 1 its colour).
		put(archives, 2, 4, PATH_OVERLAY, bytes(1, 0x80, 0x60, 0x40, 0)); // not in the code: chosen (the colour)
		names.put(Arrays.asList(5, 0), "m" + REGION_X + "_" + REGION_Y);
		// The map's locations (archive 5, its l group) and their objects' definitions (archive 16:
		// group id >>> 8, file id & 0xff).
		put(archives, 5, 1, 0, locationFile());
		names.put(Arrays.asList(5, 1), "l" + REGION_X + "_" + REGION_Y);
		for (Map.Entry<Integer, byte[]> object : objectDefinitions().entrySet()) {
			put(archives, 16, object.getKey() >>> 8, object.getKey() & 0xff, object.getValue());
		}
		// The world (GameWorld). Its root interface: one component over the canvas whose content
		// type (the short after the type) is the one that draws the scene.
		byte[] view = component(0);
		view[2] = (byte) (TheoraVideoDecoder.defaultLevel >> 8);
		view[3] = (byte) TheoraVideoDecoder.defaultLevel;
		put(archives, 3, GameWorld.GAME_INTERFACE, 0, view);
		// Model 0 (archive 7, the old format of ModelData2): one upright face of one colour.
		int colour = 0x3c0, look = 0xabc0; // not in the code: chosen (HSL: the model's red, the player's blue)
		put(archives, 7, 0, 0, model(colour, new int[][] {{0, -32, 0}, {0, 32, 0}, {-128, 0, 0}}, new int[][] {{0, 1, 2}})); // not in the code: chosen (y, x, z; the NPC and object builds shift them up by 2)
		// The wall's model: one upright square of two faces along the west edge of its tile, half
		// a tile high (the object build turns it to the edge of the wall's rotation).
		put(archives, 7, WALL_MODEL, 0, model(0x46, new int[][] {{0, -64, -64}, {0, -64, 64}, {-64, -64, 64}, {-64, -64, -64}}, new int[][] {{0, 1, 2}, {0, 2, 3}})); // not in the code: chosen (the grey; y, x, z)
		// NPC definitions (archive 18: group id >>> 7, file id & 127; ObjectDefinition5's opcodes):
		// opcode 1 the models, 40 a recolour, 0 the end. The NPCs' is model 0; the player's look
		// is model 0 recoloured.
		put(archives, 18, 0, GameWorld.NPC_DEFINITION, bytes(1, 1, 0, 0, 0));
		put(archives, 18, 0, GameWorld.PLAYER_LOOK, bytes(1, 1, 0, 0, 40, 1, colour >> 8, colour & 0xff, look >> 8, look & 0xff, 0));
		// Quick chat phrase 0 (archive 24, group 1; ItemDefinition's opcodes): 1 its text, no values, 0 the end.
		put(archives, 24, 1, 0, bytes(1, 'H', 'i', 0, 0)); // not in the code: chosen (the text)
		GameWalk.store(archives);
		GameSound.store(archives);
		GameInterfaces.store(archives);
		GameCamera.store(archives);
		GameAnimation.store(archives);
		GameMasks.store(archives);
		return archives;
	}

	/**
	 * The definitions of the map's objects by id (ObjectDefinition's opcodes): the wall, of model
	 * WALL_MODEL for shape 0; the object, of model 0 for shape 10, with its name (opcode 2), five
	 * options (30 to 34) and interact type 1 (69, which gives its model a hit area for the scene's
	 * menu: LocationEntity.useBuffer).
	 */
	static Map<Integer, byte[]> objectDefinitions() {
		Map<Integer, byte[]> definitions = new TreeMap<>();
		definitions.put(WALL, bytes(1, 1, 0, 1, WALL_MODEL >> 8, WALL_MODEL, 0));
		definitions.put(GameWalk.OBJECT, GameWalk.definition(bytes(1, 1, GameWalk.OBJECT_TYPE, 1, 0, 0, 69, 1), 2, "Crate", 30, "Open", 31, "Search", 32, "Push", 33, "Pull", 34, "Kick")); // not in the code: chosen (the texts)
		return definitions;
	}

	/**
	 * The region's locations (plane 0): each an object id, the tile in the region (x, y), its shape
	 * and its rotation. The room's walls: west (rotation 0) and east (2) edges of its side tiles,
	 * the north edge (1) of each tile south of it and the south edge (3) of each tile north of it
	 * but the gap, so that no tile holds two walls; the object in its middle.
	 */
	static List<int[]> locations() {
		int west = 32 + ROOM_DX, south = 32 + ROOM_DY;
		List<int[]> locations = new ArrayList<>();
		locations.add(new int[] {GameWalk.OBJECT, west + ROOM_SIDE / 2, south + ROOM_SIDE / 2, GameWalk.OBJECT_TYPE, 0});
		for (int side = 0; side < ROOM_SIDE; side++) {
			locations.add(new int[] {WALL, west, south + side, 0, 0});
			locations.add(new int[] {WALL, west + ROOM_SIDE - 1, south + side, 0, 2});
			locations.add(new int[] {WALL, west + side, south - 1, 0, 1});
			if (side != ROOM_GAP) {
				locations.add(new int[] {WALL, west + side, south + ROOM_SIDE, 0, 3});
			}
		}
		return locations;
	}

	/**
	 * The region's location file (RegionLoader.decodeObjectLocs): for each object id in rising order
	 * its step from the last (a smart, from -1), then for each of its tiles in rising order (plane
	 * << 12 | x << 6 | y) the step from the last plus 1 (a smart, from 0) and its shape << 2 |
	 * rotation, and a 0 after its tiles; a 0 at the end.
	 */
	static byte[] locationFile() {
		SortedMap<Integer, SortedMap<Integer, Integer>> byObject = new TreeMap<>();
		List<int[]> locations = locations();
		for (int[] location : locations) {
			byObject.computeIfAbsent(location[0], id -> new TreeMap<>()).put(location[1] << 6 | location[2], location[3] << 2 | location[4]);
		}
		ByteBuffer data = new ByteBuffer(16 + 5 * locations.size());
		int lastId = -1;
		for (Map.Entry<Integer, SortedMap<Integer, Integer>> object : byObject.entrySet()) {
			smart(data, object.getKey() - lastId);
			lastId = object.getKey();
			int lastPosition = 0;
			for (Map.Entry<Integer, Integer> tile : object.getValue().entrySet()) {
				smart(data, tile.getKey() - lastPosition + 1);
				lastPosition = tile.getKey();
				data.addByte(tile.getValue(), 0);
			}
			smart(data, 0);
		}
		smart(data, 0);
		return Arrays.copyOf(data.payload, data.position);
	}

	/** An unsigned smart (ByteBuffer.readSmart): one byte below 128, else a short plus 32768. */
	static void smart(ByteBuffer data, int value) {
		if (value < 128) {
			data.addByte(value, 0);
		} else {
			data.addShort(value + 32768);
		}
	}

	/**
	 * A model in the old format of ModelData2: each vertex's flags (which of its y, x and z differ
	 * from the last vertex's), each face's type 1, each face's three index deltas (from the last
	 * face's third index, then from its own first and second), each face's colour, the deltas of y
	 * (up is negative), x and z as signed smarts, then the footer: the counts, no textured faces,
	 * flags or priorities, and the lengths of the delta streams and of the index deltas.
	 */
	static byte[] model(int colour, int[][] vertices, int[][] faces) {
		ByteBuffer[] deltas = {new ByteBuffer(4 * vertices.length), new ByteBuffer(4 * vertices.length), new ByteBuffer(4 * vertices.length)};
		ByteBuffer indices = new ByteBuffer(6 * faces.length);
		ByteBuffer model = new ByteBuffer(vertices.length * 13 + faces.length * 9 + 18);
		for (int vertex = 0; vertex < vertices.length; vertex++) {
			int flags = 0;
			for (int axis = 0; axis < 3; axis++) {
				int delta = vertices[vertex][axis] - (vertex == 0 ? 0 : vertices[vertex - 1][axis]);
				if (delta != 0) {
					flags |= 1 << axis;
					signedSmart(deltas[axis], delta);
				}
			}
			model.addByte(flags, 0);
		}
		int last = 0;
		for (int[] face : faces) {
			model.addByte(1, 0);
			signedSmart(indices, face[0] - last);
			signedSmart(indices, face[1] - face[0]);
			signedSmart(indices, face[2] - face[1]);
			last = face[2];
		}
		model.writeBytes(0, indices.payload, 0, indices.position);
		for (int face = 0; face < faces.length; face++) {
			model.addShort(colour);
		}
		for (ByteBuffer stream : deltas) {
			model.writeBytes(0, stream.payload, 0, stream.position);
		}
		model.addShort(vertices.length);
		model.addShort(faces.length);
		model.position += 6;
		for (ByteBuffer stream : deltas) {
			model.addShort(stream.position);
		}
		model.addShort(indices.position);
		return Arrays.copyOf(model.payload, model.position);
	}

	/** A signed smart (ByteBuffer.readSmartShort): one byte for -64 to 63, else a short. */
	private static void signedSmart(ByteBuffer data, int value) {
		if (value >= -64 && value < 64) {
			data.addByte(value + 64, 0);
		} else {
			data.addShort(value + 49152);
		}
	}

	static void put(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives, int archive, int group, int file, byte[] data) {
		archives.get(archive).computeIfAbsent(group, key -> new TreeMap<>()).put(file, data);
	}

	private static byte[] bytes(int... values) {
		byte[] data = new byte[values.length];
		for (int index = 0; index < values.length; index++) {
			data[index] = (byte) values[index];
		}
		return data;
	}

	/**
	 * A sprite container (IndexedSprite.decode) of count blank 1 by 1 sprites: each a flags byte
	 * and its one transparent pixel, no palette, then the canvas size, the palette size, the
	 * offsets and sizes, and the count.
	 */
	static byte[] blankSprites(int count) {
		ByteBuffer data = new ByteBuffer(count * 2 + 7 + count * 8);
		data.position = count * 2;
		data.addShort(1);
		data.addShort(1);
		data.addByte(0, 0);
		for (int field = 0; field < 4; field++) {
			for (int sprite = 0; sprite < count; sprite++) {
				data.addShort(field < 2 ? 0 : 1);
			}
		}
		data.addShort(count);
		return data.payload;
	}

	/**
	 * A component of the login interface (InterfaceComponent.unpack, the format of version -1):
	 * child 0 the root over the whole canvas, child 3 a filled rectangle over it, the others empty
	 * containers inside the root; child 47 holds the three script arguments that fixLoginScreen
	 * edits.
	 */
	private static byte[] component(int child) {
		ByteBuffer data = new ByteBuffer(80);
		data.addByte(0xff, 0);
		int type = child == 3 ? 3 : 0;
		data.addByte(type, 0);
		data.addShort(0);
		data.addShort(0);
		data.addShort(0);
		data.addShort(0);
		data.addShort(0);
		// Sized as the parent less 0 in both directions (mode 1) for the root and the rectangle.
		int sizing = child == 0 || child == 3 ? 1 : 0;
		data.addByte(sizing, 0);
		data.addByte(sizing, 0);
		data.addByte(0, 0);
		data.addByte(0, 0);
		data.addShort(child == 0 ? 0xffff : 0);
		data.addByte(0, 0);
		if (type == 3) {
			data.addInt(0x304050); // not in the code: chosen (the login screen's colour)
			data.addByte(1, 0);
			data.addByte(0, 0);
		} else {
			data.addShort(0);
			data.addShort(0);
			data.addByte(0, 0);
		}
		// The settings mask, no masks, no text, no actions, no tooltip, three bytes, no name.
		data.position += 3 + 1 + 1 + 1 + 1 + 3 + 1;
		// Twenty script arrays, the twelfth (scriptArray26) of child 47 with three int entries.
		for (int array = 0; array < 20; array++) {
			if (child == 47 && array == 11) {
				data.addByte(3, 0);
				for (int entry = 0; entry < 3; entry++) {
					data.addByte(0, 0);
					data.addInt(0);
				}
			} else {
				data.position++;
			}
		}
		// Five int arrays.
		data.position += 5;
		return Arrays.copyOf(data.payload, data.position);
	}

	/** Sprites of one colour each, width by height, in IndexedSprite's container format. */
	static byte[] sprites(int width, int height, int... colours) {
		int count = colours.length;
		ByteBuffer data = new ByteBuffer(count * (1 + width * height) + count * 3 + 7 + count * 8);
		for (int index = 0; index < count; index++) {
			data.addByte(0, 0);
			Arrays.fill(data.payload, data.position, data.position + width * height, (byte) (index + 1));
			data.position += width * height;
		}
		for (int colour : colours) {
			data.writeHeader(colour, (byte) 0);
		}
		data.addShort(width);
		data.addShort(height);
		data.addByte(count, 0);
		for (int field = 0; field < 4; field++) {
			for (int index = 0; index < count; index++) {
				data.addShort(field < 2 ? 0 : field == 2 ? width : height);
			}
		}
		data.addShort(count);
		return data.payload;
	}
}
