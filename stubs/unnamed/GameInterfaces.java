package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

/**
 * Stand-in for the game server's interfaces, variables, inventory and skills, not its logic: on
 * world entry it opens a side panel (interface PANEL) in a component of the root interface, gives
 * its components their flags, sets a varp, a varp's whole value and a varbit, sends the inventory,
 * shows each slot's item on its component, and sends a skill, the run energy and their texts. The
 * client's button, drop (drag) and use-on packets are logged and answered: the button toggles the
 * varbit, the slot's option drops the item, a drag swaps two slots; each change sends the
 * container's changed slots (delta) and the slots' items again; the texts' continue option
 * (GlFramebuffer.sendChatboxOption) is answered as a dialogue's, with the next page: the panel,
 * opened again (enter). The client's close of its modal
 * interfaces (IntValueDecoder.sendClosedInterface) closes the panel here too: the session's panel
 * is forgotten, and the next world entry opens a new one. The developer console's commands hide,
 * show and move the button, give the model component a model, and set and clear the varcs. The
 * button's option carries the store's cursor, which the client shows while the mouse is over the
 * button. Each packet is written in the format that its branch of IncomingPacketHandler reads.
 *
 * The client shows a container's items and a skill's level only through the scripts of an
 * interface (their triggers ring ContainerState.changedContainers, DataBuffer.changedStats), which
 * the stand-in interpreter doesn't run: the stand-in puts each item on its slot's component and
 * the texts on their components with the server's own packets.
 */
final class GameInterfaces {

	/** The root interface's component that holds the panel, and the panel's interface. */
	static final int PANEL_LAYER = 1, PANEL = 2; // not in the code: chosen
	/** The panel's components: the background, the item slots, the button, the skill and run energy texts. */
	static final int BACKGROUND = 0, FIRST_SLOT = 1, SLOTS = 4, BUTTON = 5, SKILL_TEXT = 6, RUN_TEXT = 7;
	/** The panel's model component (type 6), which shows no model until the "model" command gives it the store's model 0. */
	static final int MODEL = 8;
	/** The model component's view (flag 2: the offsets of the fixed layout): the model's x, y and z offsets, its three angles and the last value of that layout (unused). */
	static final int[] MODEL_VIEW = {0, 64, 5000, 0, 0, 0, 0}; // not in the code: chosen
	/** The inventory's container, its item and what it holds first (an amount by slot). */
	static final int INVENTORY = 0, ITEM = 1; // not in the code: chosen
	static final int[] FIRST_AMOUNTS = {1, 5, 0, 0}; // not in the code: chosen
	/** The varp set with the small packet, the varp of the varbit and the varbit (its bit 0). */
	static final int VARP = 1, VARBIT_VARP = 2, VARBIT = 0; // not in the code: chosen
	/** The NPC definition that the varbit turns into another (the NPCs' one while 0, the player's look while 1). */
	static final int VAR_NPC = 2; // not in the code: chosen
	/** The skill, its experience and level, and the run energy. */
	static final int SKILL = 0, EXPERIENCE = 250, LEVEL = 3, RUN_ENERGY = 100; // not in the code: chosen
	/** The cursor that the button's option shows (a cursor record of archive 2, group 33), its sprite group (archive 8) and its hot spot. */
	static final int CURSOR = 0, CURSOR_SPRITE = 30, CURSOR_HOT_SPOT = 8; // not in the code: chosen
	/** The varcs that the "varc" command sets (archive 2, group 47 holds their definitions): an int, a long and a string one, and their values. */
	static final int VARC_INT = 0, VARC_LONG = 1, VARC_STRING = 2, VARC_INT_VALUE = 42; // not in the code: chosen
	static final long VARC_LONG_VALUE = 1L << 40; // not in the code: chosen
	static final String VARC_STRING_VALUE = "Varc"; // not in the code: chosen
	/**
	 * The slots' flags (InterfaceFlags): option 1 (bit 1), use (bit 22) on a tile, an NPC, an
	 * object, another player, a component and a ground item (the target mask from bit 11:
	 * SceneMenu.TARGET_TILE, 2, SceneMenu.TARGET_OBJECT, 8, 32 and SceneMenu.TARGET_ITEM), drag
	 * (bits 18 to 20) and drop on (bit 21); the button's: option 1; the two texts': the continue option (bit 0).
	 */
	static final int SLOT_FLAGS = 1 << 1 | (SceneMenu.TARGET_TILE | 2 | SceneMenu.TARGET_OBJECT | 8 | 32 | SceneMenu.TARGET_ITEM) << 11 | 1 << 18 | 1 << 21 | 1 << 22, BUTTON_FLAGS = 1 << 1, CONTINUE_FLAGS = 1;

	/** A session's panel: the inventory's items (-1 for none) and amounts, and the varbit's value. */
	private static final class Panel {
		final int[] items = new int[SLOTS], amounts = FIRST_AMOUNTS.clone();
		int varbit;

		Panel() {
			for (int slot = 0; slot < SLOTS; slot++) {
				items[slot] = amounts[slot] > 0 ? ITEM : -1;
			}
		}
	}

	private static final Map<GameServer.Session, Panel> panels = new HashMap<>();

	static int hash(int component) {
		return PANEL << 16 | component;
	}

	/** The handlers of the client's packets: the option 1 button, the drop of a drag, and an item used on a component. */
	static void register() {
		GameServer.on(GameState2.sendActionButton1, (session, body) -> {
			int hash = body.readInt(0), slot = body.readUnsignedShort(-1), item = body.readUnsignedShort(-1);
			System.out.println(session.name + ": button 1 of " + (hash >> 16) + ":" + (hash & 0xffff) + " slot " + slot + " item " + item);
			Panel panel = panel(session);
			int at = hash - hash(FIRST_SLOT);
			if (hash == hash(BUTTON)) {
				panel.varbit ^= 1;
				varbit(session, panel.varbit);
			} else if (at >= 0 && at < SLOTS) {
				panel.items[at] = -1;
				panel.amounts[at] = 0;
				changed(session, panel, at);
			}
		});
		GameServer.on(CameraPosE.sendDrop, (session, body) -> {
			int from = body.readInt(0);
			body.position += 4;
			int to = body.readInt(0);
			System.out.println(session.name + ": drag of " + (from >> 16) + ":" + (from & 0xffff) + " onto " + (to >> 16) + ":" + (to & 0xffff));
			Panel panel = panel(session);
			int a = from - hash(FIRST_SLOT), b = to - hash(FIRST_SLOT);
			if (a >= 0 && a < SLOTS && b >= 0 && b < SLOTS && a != b) {
				int item = panel.items[a], amount = panel.amounts[a];
				panel.items[a] = panel.items[b];
				panel.amounts[a] = panel.amounts[b];
				panel.items[b] = item;
				panel.amounts[b] = amount;
				changed(session, panel, a, b);
			}
		});
		GameServer.on(ClientState2.sendInterfaceOnItem, (session, body) -> {
			body.position += 2;
			int used = body.readUnsignedShort(-1);
			body.position += 2;
			int from = body.readInt2((byte) 0), on = body.readInt1(0);
			System.out.println(session.name + ": item " + used + " of " + (from >> 16) + ":" + (from & 0xffff) + " used on " + (on >> 16) + ":" + (on & 0xffff));
		});
		GameServer.on(GlFramebuffer.sendChatboxOption, (session, body) -> {
			int slot = body.readUnsignedLEShortA(false), hash = body.readInt(0);
			System.out.println(session.name + ": continue of " + (hash >> 16) + ":" + (hash & 0xffff) + " slot " + (short) slot + ", panel opened again");
			enter(session);
		});
		GameServer.on(IntValueDecoder.sendClosedInterface, (session, body) -> {
			synchronized (GameInterfaces.class) {
				panels.remove(session);
			}
			System.out.println(session.name + ": closed interface: panel " + PANEL + " closed");
		});
	}

	private static synchronized Panel panel(GameServer.Session session) {
		return panels.computeIfAbsent(session, key -> new Panel());
	}

	/** The world entry's packets: the panel, its flags, the variables, the inventory, the skill and the run energy. */
	static void enter(GameServer.Session session) throws IOException {
		Panel panel = panel(session);
		ByteBuffer open = new ByteBuffer(7);
		open.addLEShortA(PANEL, 0);
		open.addInt2((byte) 0, GameWorld.GAME_INTERFACE << 16 | PANEL_LAYER);
		open.addByteC(0, 0); // not in the code: chosen (0: modal, so that the client's close of its modal interfaces, LandscapeSub2.resetState, closes it)
		GameServer.send(session, PlayerMaskReader.readInterface, open);
		for (int component = FIRST_SLOT; component <= RUN_TEXT; component++) {
			ByteBuffer flags = new ByteBuffer(12);
			flags.addInt1(hash(component), 0);
			flags.addShort(65535);
			flags.addLEShortA(65535, 0);
			flags.addInt2((byte) 0, component == BUTTON ? BUTTON_FLAGS : component > BUTTON ? CONTINUE_FLAGS : SLOT_FLAGS);
			GameServer.send(session, AnimationController.readAccessMask, flags);
		}
		ByteBuffer varp = new ByteBuffer(3);
		varp.addByteS(0, 7); // not in the code: chosen (the value)
		varp.addLEShortA(VARP, 0);
		GameServer.send(session, IgnoreState.readConfig1, varp);
		ByteBuffer whole = new ByteBuffer(6);
		whole.addLEShortA(VARBIT_VARP, 0);
		whole.addInt(0);
		GameServer.send(session, ConfigPackets.readConfig2, whole);
		varbit(session, panel.varbit);
		ByteBuffer items = new ByteBuffer(5 + SLOTS * 7);
		items.addShort(INVENTORY);
		items.addByte(0, 0);
		items.addShort(SLOTS);
		for (int slot = 0; slot < SLOTS; slot++) {
			items.addShortA(panel.items[slot] + 1, (byte) 0);
			amount(items, panel.amounts[slot], true);
		}
		GameServer.send(session, PathWalker.readItems, items);
		for (int slot = 0; slot < SLOTS; slot++) {
			item(session, panel, slot);
			text(session, FIRST_SLOT + slot, "Use"); // not in the code: chosen (the target verb, which the client reads from the text)
		}
		ByteBuffer stat = new ByteBuffer(6);
		stat.addInt2((byte) 0, EXPERIENCE);
		stat.addByteA((byte) 0, LEVEL);
		stat.addByteC(SKILL, 0);
		GameServer.send(session, StatPackets.readStat, stat);
		ByteBuffer energy = new ByteBuffer(1);
		energy.addByte(RUN_ENERGY, 0);
		GameServer.send(session, EntityUpdater.readRunEnergy, energy);
		text(session, SKILL_TEXT, "Level: " + LEVEL); // not in the code: chosen (the texts)
		text(session, RUN_TEXT, "Run energy: " + RUN_ENERGY);
		System.out.println(session.name + ": panel " + PANEL + " opened, inventory " + Arrays.toString(panel.amounts));
	}

	/** Puts amount of item in the first empty slot of the session's inventory (a pick-up), if it has one. */
	static void give(GameServer.Session session, int item, int amount) throws IOException {
		Panel panel = panel(session);
		for (int slot = 0; slot < SLOTS; slot++) {
			if (panel.items[slot] == -1) {
				panel.items[slot] = item;
				panel.amounts[slot] = amount;
				changed(session, panel, slot);
				return;
			}
		}
	}

	/** The varbit's packet (the one with an int value). */
	private static void varbit(GameServer.Session session, int value) throws IOException {
		ByteBuffer varbit = new ByteBuffer(6);
		varbit.addShortA(VARBIT, (byte) 0);
		varbit.addInt1(value, 0);
		GameServer.send(session, ScaledSprite2.readFileConfig2, varbit);
		System.out.println(session.name + ": varbit " + VARBIT + " = " + value);
	}

	/** An amount: a byte, or 255 and an int from 255 up; the full update's byte is S-encoded. */
	private static void amount(ByteBuffer buffer, int amount, boolean full) {
		int small = amount < 255 ? amount : 255;
		if (full) {
			buffer.addByteS(0, small);
		} else {
			buffer.addByte(small, 0);
		}
		if (small == 255) {
			buffer.addInt(amount);
		}
	}

	/** The container's changed slots (the delta update: each slot as a smart, its item + 1, and an amount unless empty), then their items. */
	private static void changed(GameServer.Session session, Panel panel, int... slots) throws IOException {
		ByteBuffer delta = new ByteBuffer(3 + slots.length * 9);
		delta.addShort(INVENTORY);
		delta.addByte(0, 0);
		for (int slot : slots) {
			if (slot < 128) {
				delta.addByte(slot, 0);
			} else {
				delta.addShort(slot + 32768);
			}
			delta.addShort(panel.items[slot] + 1);
			if (panel.items[slot] != -1) {
				amount(delta, panel.amounts[slot], false);
			}
		}
		GameServer.send(session, BaseDefinition.incomingPacket, delta);
		for (int slot : slots) {
			item(session, panel, slot);
		}
		System.out.println(session.name + ": inventory " + Arrays.toString(panel.items) + " " + Arrays.toString(panel.amounts));
	}

	/** The item of a slot on the slot's component (65535 for none). */
	private static void item(GameServer.Session session, Panel panel, int slot) throws IOException {
		ByteBuffer item = new ByteBuffer(10);
		item.addInt(panel.amounts[slot]);
		item.addLEShortA(panel.items[slot] & 0xffff, 0);
		item.addLEInt((byte) 0, hash(FIRST_SLOT + slot));
		GameServer.send(session, InterfaceItemPackets.readItemOnInterface, item);
	}

	/** A component's text. */
	private static void text(GameServer.Session session, int component, String text) throws IOException {
		ByteBuffer body = new ByteBuffer(text.length() + 5);
		body.addString(text, 0);
		body.addInt(hash(component));
		GameServer.send(session, ObjectDefinition4.readString, body);
	}

	/**
	 * The store's entries: the root interface's component that holds the panel (its file
	 * PANEL_LAYER), the panel's components (the model component with no model: 65535, then its
	 * view, and no animation; the button's option with cursor CURSOR), cursor record CURSOR
	 * (archive 2, group 33: opcode 1 its sprite, 2 its hot spot) and its sprite (archive 8),
	 * item ITEM (model 0), the varps up to VARBIT_VARP (archive 2, group
	 * 16, no opcodes), the varcs up to VARC_STRING (archive 2, group 47, whose file count sizes
	 * the client's varcs; no opcodes), the varbit (archive 22: opcode 1 the varp, its low and
	 * high bit) and NPC definition VAR_NPC (opcode 106: the varbit, no varp, the last index and
	 * the definitions by value).
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		StoreWriter.put(archives, 3, GameWorld.GAME_INTERFACE, PANEL_LAYER, component(0, 553, 200, 204, 132, -1, new byte[4], 0, null, -1)); // not in the code: chosen (the places, sizes and colours)
		StoreWriter.put(archives, 3, PANEL, BACKGROUND, component(3, 0, 0, 204, 132, -1, rectangle(0x4a3c28), 0, null, -1));
		for (int slot = 0; slot < SLOTS; slot++) {
			ByteBuffer sprite = new ByteBuffer(24);
			sprite.addInt(-1);
			sprite.position += 2 + 1 + 1 + 1 + 4 + 1 + 1 + 4;
			StoreWriter.put(archives, 3, PANEL, FIRST_SLOT + slot, component(5, 10 + slot * 48, 10, 36, 32, -1, Arrays.copyOf(sprite.payload, sprite.position), 0, "Drop", -1));
		}
		StoreWriter.put(archives, 3, PANEL, BUTTON, component(3, 10, 54, 80, 24, -1, rectangle(0x30a030), 0, "Toggle", CURSOR));
		for (int line = 0; line < 2; line++) {
			ByteBuffer text = new ByteBuffer(16);
			text.addShort(ResourceLoader.unusedCounter);
			text.addByte(0, 0);
			text.position += 4;
			text.addInt(0xffff00);
			text.addByte(0, 0);
			StoreWriter.put(archives, 3, PANEL, SKILL_TEXT + line, component(4, 10, 86 + line * 20, 184, 16, -1, Arrays.copyOf(text.payload, text.position), 0, null, -1));
		}
		ByteBuffer model = new ByteBuffer(5 + MODEL_VIEW.length * 2);
		model.addShort(65535);
		model.addByte(2, 0);
		for (int value : MODEL_VIEW) {
			model.addShort(value);
		}
		model.addShort(65535);
		StoreWriter.put(archives, 3, PANEL, MODEL, component(6, 110, 44, 84, 40, -1, Arrays.copyOf(model.payload, model.position), 0, null, -1));
		StoreWriter.put(archives, 2, 33, CURSOR, new byte[] {1, CURSOR_SPRITE >> 8, CURSOR_SPRITE, 2, CURSOR_HOT_SPOT, CURSOR_HOT_SPOT, 0});
		StoreWriter.put(archives, 8, CURSOR_SPRITE, 0, StoreWriter.sprites(16, 16, 0x00ffff)); // not in the code: chosen (the size and colour)
		StoreWriter.put(archives, 19, ITEM >>> 8, ITEM & 0xff, new byte[] {1, 0, 0, 4, 0x23, 0x28, 2, 'B', 'o', 'x', 0, 0}); // not in the code: chosen (the zoom and name)
		for (int varp = 1; varp <= VARBIT_VARP; varp++) {
			StoreWriter.put(archives, 2, 16, varp, new byte[] {0});
		}
		for (int varc = VARC_INT; varc <= VARC_STRING; varc++) {
			StoreWriter.put(archives, 2, 47, varc, new byte[] {0});
		}
		StoreWriter.put(archives, 22, VARBIT >>> 10, VARBIT & 1023, new byte[] {1, 0, VARBIT_VARP, 0, 0, 0});
		StoreWriter.put(archives, 18, VAR_NPC >>> 7, VAR_NPC & 127, new byte[] {106, 0, VARBIT, (byte) 0xff, (byte) 0xff, 1, 0, GameWorld.NPC_DEFINITION, 0, GameWorld.PLAYER_LOOK, 0});
	}

	/** A filled rectangle's fields (type 3): its colour, filled, no transparency. */
	private static byte[] rectangle(int colour) {
		return new byte[] {(byte) (colour >> 24), (byte) (colour >> 16), (byte) (colour >> 8), (byte) colour, 1, 0};
	}

	/**
	 * A component (InterfaceComponent.unpack, the format of version -1): its type, no content
	 * type, place and size in pixels, its parent (a file of the same interface, or -1), the
	 * type's fields, its flags, no sprite keys or target name, the one action if any and its
	 * cursor unless -1 (the first slot value: its index 0, the cursor), no tooltip or drag values
	 * or name, no scripts.
	 */
	private static byte[] component(int type, int x, int y, int width, int height, int parent, byte[] fields, int flags, String action, int cursor) {
		ByteBuffer data = new ByteBuffer(96);
		data.addByte(0xff, 0);
		data.addByte(type, 0);
		data.addShort(0);
		data.addShort(x);
		data.addShort(y);
		data.addShort(width);
		data.addShort(height);
		data.position += 4;
		data.addShort(parent & 0xffff);
		data.addByte(0, 0);
		data.writeBytes(0, fields, 0, fields.length);
		if (type == 0) {
			data.position++;
		}
		data.addByte(flags >> 16, 0);
		data.addShort(flags);
		data.addByte(0, 0);
		data.addByte(0, 0);
		data.addByte((action == null ? 0 : 1) | (cursor == -1 ? 0 : 0x10), 0);
		if (action != null) {
			data.addString(action, 0);
		}
		if (cursor != -1) {
			data.addByte(0, 0);
			data.addShort(cursor);
		}
		data.position += 1 + 3 + 1 + 20 + 5;
		return Arrays.copyOf(data.payload, data.position);
	}

	/**
	 * Answers a command of the developer console (GameConsole hands each one on): "hide" and
	 * "show" hide and show the panel's button, "move X Y" moves it to X, Y in the panel, "model"
	 * gives the model component the store's model 0, "varc" sets the three varcs and "varc clear"
	 * clears the client's varcs.
	 */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("hide") || command.equals("show")) {
			ByteBuffer body = new ByteBuffer(5);
			body.addByteA((byte) 0, command.equals("hide") ? 1 : 0);
			body.addInt(hash(BUTTON));
			GameServer.send(session, HiddenPackets.hidePacket, body);
			System.out.println(session.name + ": component " + PANEL + ":" + BUTTON + " hidden " + command.equals("hide"));
		} else if (command.matches("move -?\\d+ -?\\d+")) {
			String[] place = command.split(" ");
			int x = Integer.parseInt(place[1]), y = Integer.parseInt(place[2]);
			ByteBuffer body = new ByteBuffer(8);
			body.addLEInt((byte) 0, hash(BUTTON));
			body.addShort(x);
			body.addShort(y);
			GameServer.send(session, ComponentPositionPackets.positionPacket, body);
			System.out.println(session.name + ": component " + PANEL + ":" + BUTTON + " moved to " + x + ", " + y);
		} else if (command.equals("model")) {
			ByteBuffer body = new ByteBuffer(6);
			body.addLEShortA(0, 0);
			body.addLEInt((byte) 0, hash(MODEL));
			GameServer.send(session, LoginSession.readModelOnInterface, body);
			System.out.println(session.name + ": component " + PANEL + ":" + MODEL + " given model 0");
		} else if (command.equals("varc")) {
			ByteBuffer number = new ByteBuffer(6);
			number.addShort(VARC_INT);
			number.addInt(VARC_INT_VALUE);
			GameServer.send(session, StatLevels.intVarcPacket, number);
			ByteBuffer large = new ByteBuffer(10);
			large.addShort(VARC_LONG);
			large.addLong(VARC_LONG_VALUE, 0);
			GameServer.send(session, VarcPackets.longVarcPacket, large);
			ByteBuffer text = new ByteBuffer(3 + VARC_STRING_VALUE.length());
			text.addShort(VARC_STRING);
			text.addString(VARC_STRING_VALUE, 0);
			GameServer.send(session, StringVarcPackets.stringVarcPacket, text);
			System.out.println(session.name + ": varc " + VARC_INT + " = " + VARC_INT_VALUE + ", varc " + VARC_LONG + " = " + VARC_LONG_VALUE + ", varc " + VARC_STRING + " = \"" + VARC_STRING_VALUE + "\"");
		} else if (command.equals("varc clear")) {
			GameServer.send(session, VarcClearPackets.clearVarcsPacket, new ByteBuffer(0));
			System.out.println(session.name + ": varcs cleared");
		}
	}
}
