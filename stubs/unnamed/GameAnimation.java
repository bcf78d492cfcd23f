package unnamed;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Stand-in for the server's side of the actors' animations, not its logic. On the developer
 * console's "anim" it sends an NPC's four animations (NpcAnimPackets.npcAnimationPacket: the NPC's
 * index, the four sequences, the delay), which the client keeps on the NPC (Actor.currentSequences,
 * ObjectDefinition.animate), and on "anim reset" the reset of every player's and NPC's animations
 * (AnimationResetPackets.resetAnimationsPacket, no body). The store holds (store) the sequence that
 * it sends, in its plainest form: one frame, whose frame group holds one frame of no transforms
 * over a base of one transform.
 */
final class GameAnimation {

	/** The NPC animated: the first of GameWorld's, which numbers its NPCs from 1. */
	static final int NPC = 1; // not in the code: chosen
	/** The sequence sent in all four slots, and the delay. */
	static final int SEQUENCE = 0, DELAY = 0; // not in the code: chosen
	/** The sequence's one frame (its frame group, above the frame's file 0), the frame's base, and the frame's length in client cycles. */
	static final int FRAME_GROUP = 0, BASE = 0, FRAME_LENGTH = 25; // not in the code: chosen

	/** Answers a command of the developer console (GameSwitch hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("anim")) {
			ByteBuffer body = new ByteBuffer(11);
			body.addShortA(NPC, (byte) 0);
			for (int slot = 0; slot < 4; slot++) {
				body.addLEShort(SEQUENCE, 0);
			}
			body.addByteC(DELAY, 0);
			GameServer.send(session, NpcAnimPackets.npcAnimationPacket, body);
			System.out.println(session.name + ": NPC " + NPC + " animated with sequence " + SEQUENCE);
		} else if (command.equals("anim reset")) {
			GameServer.send(session, AnimationResetPackets.resetAnimationsPacket, new ByteBuffer(0));
			System.out.println(session.name + ": animations reset");
		}
	}

	/**
	 * The store's entries: the sequence (archive 20, group id >>> 7, file id & 127; ObjectDefinition4's
	 * opcodes: 1 the frames, each one's length, then the frame ids' low halves (the file) and high
	 * halves (the group); 0 the end), the frame (archive 0: a byte, its base, no transforms;
	 * FloorDefinition) and the base (archive 1: one transform of type 0 with no flag, size or
	 * values; MipmapSet).
	 */
	static void store(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives) {
		putSequence(archives, SEQUENCE, FRAME_LENGTH);
		StoreWriter.put(archives, 0, FRAME_GROUP, 0, new byte[] {0, (byte) (BASE >> 8), (byte) BASE, 0});
		StoreWriter.put(archives, 1, 0, BASE, new byte[] {1, 0, 0, 0, 0, 0});
	}

	/** Sequence id (archive 20, in the form that store describes) of the one frame, cycles client cycles long. */
	static void putSequence(SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives, int id, int cycles) {
		ByteBuffer sequence = new ByteBuffer(10);
		sequence.addByte(1, 0);
		sequence.addShort(1);
		sequence.addShort(cycles);
		sequence.addShort(0);
		sequence.addShort(FRAME_GROUP);
		sequence.addByte(0, 0);
		StoreWriter.put(archives, 20, id >>> 7, id & 127, sequence.payload);
	}

}
