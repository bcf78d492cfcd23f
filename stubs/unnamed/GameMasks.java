package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of the players' and NPCs' update blocks, not its logic: writes
 * each block that the store can feed plainly (the overhead text, facing an entity, a direction and
 * a tile, a hit with its health bar, a graphic, an animation and a forced movement) as the
 * client's readers read it (PlayerMaskReader.readPlayerMasks after SpriteFactory's mask bytes,
 * RegionSetup.readNPCMasks), and the mask block that carries them (write). The developer console's
 * "mask ..." commands (command) and an NPC's "Attack" option (register) queue blocks per session
 * (add), which GameWorld's update writers take (take). The store holds (store) the hit mark and the
 * health bar's sprites; the graphic and the sequence are GameWalk's and GameAnimation's.
 */
final class GameMasks {

	/** An update block: a player's or an NPC's, its mask bit and its body. */
	static final class Block {
		final boolean npc;
		final int mask;
		final byte[] body;

		Block(boolean npc, int mask, ByteBuffer body) {
			this.npc = npc;
			this.mask = mask;
			this.body = Arrays.copyOf(body.payload, body.position);
		}
	}

	/** The player's mask bits in the order that PlayerMaskReader.readPlayerMasks reads their blocks. */
	static final int[] PLAYER_ORDER = {0x10, 0x20, 0x200, 0x40000, 0x400, 0x40, 0x100000, 0x8000, 0x1, 0x100, 0x1000, 0x8, 0x2, 0x20000, 0x800, 0x10000, 0x80000, 0x4, 0x4000};
	/** The NPC's mask bits in the order that RegionSetup.readNPCMasks reads their blocks. */
	static final int[] NPC_ORDER = {0x1, 0x40, 0x4, 0x20, 0x80, 0x20000, 0x1000, 0x10000, 0x40000, 0x400, 0x10, 0x100, 0x100000, 0x2, 0x4000, 0x80000, 0x2000, 0x8000, 0x800};

	/** The NPC that the commands give blocks to (GameAnimation's). */
	static final int NPC = GameAnimation.NPC;
	/** The hit mark definitions' config group (WidgetRenderCache.loadObject(46, type)). */
	static final int HIT_MARKS = 46;
	/** The hit mark type of the hits, and the sprite group of its middle sprite. */
	static final int HIT_TYPE = 0, HIT_SPRITE = 18; // not in the code: chosen
	/** An NPC's hitpoints before the first hit, and the damage of each hit. */
	static final int HITPOINTS = 10, HIT_DAMAGE = 3; // not in the code: chosen
	/** The graphic's height (units of 4) and the forced movement's start (tiles west) and cycles. */
	static final int GRAPHIC_HEIGHT = 64, MOVE_TILES = 2, MOVE_START = 25, MOVE_END = 75; // not in the code: chosen
	/** The graphic slot that "graphic on player" and "graphic on npc" fill (the masks' block fills slot 0). */
	static final int GRAPHIC_SLOT = 1; // not in the code: chosen
	/** The overhead texts. */
	static final String PLAYER_TEXT = "Hello", NPC_TEXT = "Hi there"; // not in the code: chosen
	/** The NPC option that hits: option 2 ("Attack"). */
	private static final int ATTACK = 1;

	/** The blocks that each session's commands queued: per actor (NPC index, or -1 - player index). */
	private static final Map<GameServer.Session, Map<Integer, List<Block>>> queues = new HashMap<>();
	/** The hitpoints of each session's hit NPCs. */
	private static final Map<GameServer.Session, Map<Integer, Integer>> hitpoints = new HashMap<>();

	/** The overhead text (player 0x400, NPC 0x80): a string. */
	static Block text(boolean npc, String text) {
		ByteBuffer body = new ByteBuffer(text.length() + 1);
		body.addString(text, 0);
		return new Block(npc, npc ? 0x80 : 0x400, body);
	}

	/** Facing an entity (player 0x2, NPC 0x4): an NPC's index or 32768 + a player's, -1 for none (65535), as a short A. */
	static Block faceEntity(boolean npc, int target) {
		ByteBuffer body = new ByteBuffer(2);
		body.addShortA(target & 0xffff, (byte) 0);
		return new Block(npc, npc ? 0x4 : 0x2, body);
	}

	/** The player's facing direction (0x1): the angle, 16384 a turn, as a little-endian short A. */
	static Block faceDirection(int angle) {
		ByteBuffer body = new ByteBuffer(2);
		body.addLEShortA(angle, 0);
		return new Block(false, 0x1, body);
	}

	/** The angle that faces a tile dx, dy away, as ProjectileSpawner.updateMortalTarget works it out. */
	static int angle(int dx, int dy) {
		return (int) (Math.atan2(-dx, -dy) * 2607.5945876176133) & 0x3fff;
	}

	/** The NPC's tile to face (0x10): x, then y (a little-endian short A), each in half tiles to the tile's middle. */
	static Block faceTile(int x, int y) {
		ByteBuffer body = new ByteBuffer(4);
		body.addShort(2 * x + 1);
		body.addLEShortA(2 * y + 1, 0);
		return new Block(true, 0x10, body);
	}

	/**
	 * One hit (player 0x8, NPC 0x20): the count, then the hit mark type, the damage and the delay
	 * as smarts, and the health bar's ratio (0 to 255 filled); the count and the ratio as a byte A
	 * and S (player) or S and A (NPC).
	 */
	static Block hit(boolean npc, int type, int damage, int delay, int ratio) {
		ByteBuffer body = new ByteBuffer(8);
		if (npc) {
			body.addByteS(0, 1);
		} else {
			body.addByteA((byte) 0, 1);
		}
		StoreWriter.smart(body, type);
		StoreWriter.smart(body, damage);
		StoreWriter.smart(body, delay);
		if (npc) {
			body.addByteA((byte) 0, ratio);
		} else {
			body.addByteS(0, ratio);
		}
		return new Block(npc, npc ? 0x20 : 0x8, body);
	}

	/** The graphic blocks' mask bits by slot (0 to 3): the player's, the NPC's. */
	static final int[] PLAYER_GRAPHICS = {0x10, 0x8000, 0x40000, 0x100000}, NPC_GRAPHICS = {0x40, 0x800, 0x100000, 0x80000};

	/**
	 * A graphic in a slot (0 to 3; PLAYER_GRAPHICS, NPC_GRAPHICS): the graphic, its height << 16 |
	 * delay, then its packed byte: no rotation (bits 0 to 2), no offset entry (15 in bits 3 to 6), no
	 * forced restart (bit 7); each slot's block in its own byte orders.
	 */
	static Block graphic(boolean npc, int slot, int graphic, int height, int delay) {
		ByteBuffer body = new ByteBuffer(7);
		int value = height << 16 | delay, packed = 15 << 3;
		int form = npc ? 4 + slot : slot;
		if (form == 0 || form == 1 || form == 6) {
			body.addLEShortA(graphic, 0);
		} else if (form == 2 || form == 4 || form == 5) {
			body.addLEShort(graphic, 0);
		} else if (form == 3) {
			body.addShortA(graphic, (byte) 0);
		} else {
			body.addShort(graphic);
		}
		if (form == 1 || form == 4) {
			body.addLEInt((byte) 0, value);
		} else if (form == 7) {
			body.addInt2((byte) 0, value);
		} else {
			body.addInt(value);
		}
		if (form == 0) {
			body.addByteC(packed, 0);
		} else if (form == 1 || form == 6) {
			body.addByteS(0, packed);
		} else if (form == 7) {
			body.addByte(packed, 0);
		} else {
			body.addByteA((byte) 0, packed);
		}
		return new Block(npc, (npc ? NPC_GRAPHICS : PLAYER_GRAPHICS)[slot], body);
	}

	/** An animation (player 0x20, NPC 0x1): the sequence in all four slots, then the delay. */
	static Block animation(boolean npc, int sequence, int delay) {
		ByteBuffer body = new ByteBuffer(9);
		for (int slot = 0; slot < 4; slot++) {
			if (npc) {
				body.addLEShort(sequence, 0);
			} else {
				body.addShort(sequence);
			}
		}
		if (npc) {
			body.addByteS(0, delay);
		} else {
			body.addByte(delay, 0);
		}
		return new Block(npc, npc ? 0x1 : 0x20, body);
	}

	/**
	 * A forced movement (player 0x4000, NPC 0x2000): the start and end tiles from the actor's tile,
	 * the cycles (from now) at which it leaves the start and reaches the end, and a direction byte
	 * (0: the client turns the actor along the move itself).
	 */
	static Block forcedMove(boolean npc, int startDx, int startDy, int endDx, int endDy, int startCycles, int endCycles) {
		ByteBuffer body = new ByteBuffer(9);
		body.addByte(startDx, 0);
		if (npc) {
			body.addByteA((byte) 0, startDy);
			body.addByteS(0, endDx);
			body.addByteS(0, endDy);
			body.addLEShortA(startCycles, 0);
			body.addShort(endCycles);
			body.addByteC(0, 0);
		} else {
			body.addByteS(0, startDy);
			body.addByteC(endDx, 0);
			body.addByteA((byte) 0, endDy);
			body.addShortA(startCycles, (byte) 0);
			body.addShort(endCycles);
			body.addByte(0, 0);
		}
		return new Block(npc, npc ? 0x2000 : 0x4000, body);
	}

	/** The player's appearance (0x4): the look's length (byte C), then its bytes in reverse, each a byte A. */
	static Block appearance(ByteBuffer look) {
		ByteBuffer body = new ByteBuffer(look.position + 1);
		body.addByteC(look.position, 0);
		for (int index = look.position - 1; index >= 0; index--) {
			body.addByteA((byte) 0, look.payload[index]);
		}
		return new Block(false, 0x4, body);
	}

	/**
	 * An actor's mask block: the mask (one byte; a player's bit 0x80 and an NPC's 0x8 say a second
	 * byte follows, then 0x2000 and 0x200 a third), then the blocks' bodies in the reader's order.
	 */
	static void write(ByteBuffer out, boolean npc, List<Block> blocks) {
		int second = npc ? 0x8 : 0x80, third = npc ? 0x200 : 0x2000;
		int mask = 0;
		for (Block block : blocks) {
			mask |= block.mask;
		}
		if (mask > 0xff) {
			mask |= second;
		}
		if (mask > 0xffff) {
			mask |= third | second;
		}
		out.addByte(mask, 0);
		if ((mask & second) != 0) {
			out.addByte(mask >> 8, 0);
		}
		if ((mask & third) != 0) {
			out.addByte(mask >> 16, 0);
		}
		for (int bit : npc ? NPC_ORDER : PLAYER_ORDER) {
			for (Block block : blocks) {
				if (block.mask == bit) {
					out.writeBytes(0, block.body, 0, block.body.length);
				}
			}
		}
	}

	/** Queues a block of the session's for its player (npc false, the player's index) or an NPC. */
	static synchronized void add(GameServer.Session session, boolean npc, int index, Block block) {
		queues.computeIfAbsent(session, key -> new HashMap<>()).computeIfAbsent(npc ? index : -1 - index, key -> new ArrayList<>()).add(block);
	}

	/** Takes the blocks that the session queued for the player (npc false) or NPC index; an empty list when none. */
	static synchronized List<Block> take(GameServer.Session session, boolean npc, int index) {
		Map<Integer, List<Block>> queue = queues.get(session);
		List<Block> blocks = queue == null ? null : queue.remove(npc ? index : -1 - index);
		return blocks == null ? new ArrayList<>() : blocks;
	}

	/** NPC option 2 ("Attack") hits the NPC as well as GameWalk's handler logs it (call after GameWalk.register). */
	static void register() {
		ModelCache2 attack = GameWalk.NPC_OPTIONS[ATTACK];
		GameServer.Handler logged = GameServer.handlers.get(attack.getWidth((byte) 0));
		GameServer.on(attack, (session, body) -> {
			int start = body.position;
			logged.handle(session, body);
			body.position = start;
			body.readUnsignedByteA((byte) 0);
			hit(session, body.readUnsignedShortA((byte) 0));
		});
	}

	/** Queues a hit of HIT_DAMAGE on the NPC, with its health bar; an NPC at 0 comes back to HITPOINTS. */
	private static void hit(GameServer.Session session, int npc) {
		int left;
		synchronized (hitpoints) {
			Map<Integer, Integer> npcs = hitpoints.computeIfAbsent(session, key -> new HashMap<>());
			left = npcs.getOrDefault(npc, HITPOINTS);
			left = left == 0 ? HITPOINTS : Math.max(0, left - HIT_DAMAGE);
			npcs.put(npc, left);
		}
		add(session, true, npc, hit(true, HIT_TYPE, HIT_DAMAGE, 0, left * 255 / HITPOINTS));
		System.out.println(session.name + ": NPC " + npc + " hit for " + HIT_DAMAGE + ", hitpoints " + left + "/" + HITPOINTS);
	}

	/**
	 * Answers a command of the developer console (GameConsole hands each one on): "mask text",
	 * "mask face" (NPC NPC), "mask face tile" (north), "mask hit", "mask graphic", "mask anim" and
	 * "mask move" give the session's player the block; with "npc" after "mask" ("mask npc text",
	 * ...) NPC NPC gets it, where "mask npc face" faces the player and "mask npc face tile" the
	 * player's first tile. "graphic on player" and "graphic on npc" put graphic GameWalk.GRAPHIC in
	 * GRAPHIC_SLOT of the player or NPC NPC with the graphic packet (RenderState2.readGraphics: no
	 * turn, no rotation, no replay, no delay).
	 */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("graphic on player") || command.equals("graphic on npc")) {
			boolean npc = command.endsWith("npc");
			ByteBuffer body = new ByteBuffer(12);
			body.addByteS(0, 15 << 3);
			body.addShort(GRAPHIC_HEIGHT);
			body.addLEShortA(GameWalk.GRAPHIC, 0);
			body.addLEInt((byte) 0, npc ? 1 << 29 | NPC : 1 << 28 | session.index);
			body.addByteA((byte) 0, GRAPHIC_SLOT);
			body.addShortA(0, (byte) 0);
			GameServer.send(session, RenderState2.readGraphics, body);
			System.out.println(session.name + ": graphic " + GameWalk.GRAPHIC + " in slot " + GRAPHIC_SLOT + " of " + (npc ? "NPC " + NPC : "the player"));
			return;
		}
		if (!command.startsWith("mask ")) {
			return;
		}
		boolean npc = command.startsWith("mask npc ");
		String kind = command.substring(npc ? 9 : 5);
		Block block;
		if (kind.equals("text")) {
			block = text(npc, npc ? NPC_TEXT : PLAYER_TEXT);
		} else if (kind.equals("face")) {
			block = faceEntity(npc, npc ? 32768 + session.index : NPC);
		} else if (kind.equals("face tile")) {
			block = npc ? faceTile(session.x, session.y) : faceDirection(angle(0, 1));
		} else if (kind.equals("hit")) {
			if (npc) {
				hit(session, NPC);
				return;
			}
			block = hit(false, HIT_TYPE, HIT_DAMAGE, 0, 128);
		} else if (kind.equals("graphic")) {
			block = graphic(npc, 0, GameWalk.GRAPHIC, GRAPHIC_HEIGHT, 0);
		} else if (kind.equals("anim")) {
			block = animation(npc, GameAnimation.SEQUENCE, GameAnimation.DELAY);
		} else if (kind.equals("move")) {
			block = forcedMove(npc, -MOVE_TILES, 0, 0, 0, MOVE_START, MOVE_END);
		} else {
			return;
		}
		add(session, npc, npc ? NPC : session.index, block);
		System.out.println(session.name + ": " + kind + " block queued for " + (npc ? "NPC " + NPC : "the player"));
	}

	/**
	 * The store's entries: hit mark HIT_TYPE (archive 2, group HIT_MARKS, file the type; FloorData:
	 * opcode 2 its middle sprite, 0 the end) with its sprite HIT_SPRITE (archive 8), and the health
	 * bar's default sprites (archive 8, group ActivityCounter.activeCount, IgnoreList.spriteCache:
	 * the back, then the fill drawn over it up to the ratio).
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		StoreWriter.put(archives, 2, HIT_MARKS, HIT_TYPE, new byte[] {2, (byte) (HIT_SPRITE >> 8), (byte) HIT_SPRITE, 0});
		StoreWriter.put(archives, 8, HIT_SPRITE, 0, StoreWriter.sprites(16, 16, 0xff0000)); // not in the code: chosen (the sizes and colours)
		StoreWriter.put(archives, 8, ActivityCounter.activeCount, 0, StoreWriter.sprites(30, 5, 0xff0000, 0x00ff00));
	}
}
