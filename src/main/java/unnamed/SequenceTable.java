/*
 * Loads per-slot lists of ids from the archive file read by getFile(0, 0) and hands them out,
 * shuffled for looping slots. The header must carry a version of 3 or less and exactly the opcodes
 * of LoginStateMachine.getFlagSets; otherwise the table stays empty. From version 3 on, a default
 * value is read; it leads every list and fills slots that have no data.
 */
package unnamed;

import java.util.Random;

final class SequenceTable {
	static  IncomingPacketHandler readMinimapStatus = new IncomingPacketHandler(98, 1);
	private int[][] sequences;
	static VarStore varStore;
	static LinkedQueue entries = new LinkedQueue();
	private boolean[] looping;
	private int defaultValue;
	static int[] sequenceIds;
	private Archive archive;

	final int[] getShuffledSequence(int i, byte b) {
		// An out-of-range index yields just the default, or an empty array when the default is -1.
		if (i < 0 || sequences.length <= i) {
			if (~defaultValue != 0)
				return (new int[] { defaultValue });
			return new int[0];
		}
		if (b >= -54)
			sequenceIds = null;
		// Other slots return the stored array itself, so a caller that writes into it changes the
		// table.
		if (looping[i] && sequences[i].length > 1) {
			// Keep the leading default entry in place and shuffle the rest
			int start = defaultValue == -1 ? 0 : 1;
			Random random = new Random();
			int[] shuffled = new int[sequences[i].length];
			ArrayCopy.copy(sequences[i], 0, shuffled, 0, shuffled.length);
			for (int index = start; shuffled.length > index; index++) {
				// The bound passed is the length minus start, which is 3 for a four-entry list
				// with a default.
				int swapIndex = start + RandomUtils.nextBoundedInt(-start + shuffled.length, (byte) -118, random);
				int temp = shuffled[index];
				shuffled[index] = shuffled[swapIndex];
				shuffled[swapIndex] = temp;
			}
			return shuffled;
		}
		return sequences[i];
	}

	final ArrayDecoder decodeSequence(int i, byte b) {
		byte[] data = archive.getFile(i, 1, -23812);
		// Any b other than 57 runs hasDefault(49), which clears the static sequenceIds; a b of 57
		// makes b ^ 0x39 zero.
		if (b != 57)
			hasDefault((byte) 49);
		ArrayDecoder systemMapLoader = new ArrayDecoder();
		systemMapLoader.decodeFrom(b ^ 0x39, new ByteBuffer(data));
		return systemMapLoader;
	}

	final boolean hasDefault(byte b) {
		if (b > -44)
			sequenceIds = null;
		if (defaultValue == -1)
			return false;
		return true;
	}

	public static void clearStatic(int i) {
		if (i != 0)
			readMinimapStatus = null;
		varStore = null;
		readMinimapStatus = null;
		sequenceIds = null;
	}

	/**
	 * Only an i of 15494 tests the flags: 0x0801 gives true and 0x0401 gives false.
	 */
	static final boolean hasFlag0x800(int i, int unused, int flags) {
		if (i != 15494)
			return false;
		if ((flags & 0x800) == 0)
			return false;
		return true;
	}

	SequenceTable(BitOps bitOps, int i, Archive archive) {
		try {
			this.archive = archive;
			this.archive.prepareGroup((byte) -26, 1);
			ByteBuffer buffer = new ByteBuffer(this.archive.getFile(0, 0, -23812));
			int version = buffer.readUnsignedByte(-70);
			if (version > 3) {
				sequences = new int[0][];
				defaultValue = -1;
				looping = new boolean[0];
			} else {
				int opcodeCount = buffer.readUnsignedByte(-47);
				OpcodeTable[] opcodes = LoginStateMachine.getFlagSets((byte) -115);
				boolean match = true;
				// The stored opcode count and each opcode, in order, must equal the table's.
				if (opcodes.length == opcodeCount) {
					for (int index = 0; opcodes.length > index; index++) {
						int opcode = buffer.readUnsignedByte(-105);
						if (opcodes[index].opcode != opcode) {
							match = false;
							break;
						}
					}
				} else
					match = false;
				if (match) {
					int sequenceCount = buffer.readUnsignedByte(-78);
					int maxSlot = buffer.readUnsignedByte(-107);
					if (version > 2)
						defaultValue = buffer.readShort(-117);
					else
						defaultValue = -1;
					// Every slot byte read below must be at most maxSlot, or the array write
					// throws and the exception is wrapped.
					sequences = new int[maxSlot + 1][];
					looping = new boolean[(maxSlot - -1)];
					for (int n = 0; sequenceCount > n; n++) {
						int slot = buffer.readUnsignedByte(-82);
						looping[slot] = buffer.readUnsignedByte(-97) == 1;
						int length = buffer.readUnsignedShort(-9274);
						// Example: a default of 7 with the two ids 10 and 20 stores {7, 10, 20};
						// with no default, it stores {10, 20}.
						if (-1 != defaultValue) {
							sequences[slot] = new int[length + 1];
							sequences[slot][0] = defaultValue;
							for (int j = 0; length > j; j++)
								sequences[slot][j + 1] = buffer.readUnsignedShort(-9274);
						} else {
							sequences[slot] = new int[length];
							for (int j = 0; length > j; j++)
								sequences[slot][j] = buffer.readUnsignedShort(-9274);
						}
					}
					// Slots never listed get an empty array or just the default, so no entry stays
					// null.
					for (int slot = 0; slot < 1 + maxSlot; slot++) {
						if (sequences[slot] == null) {
							if (~defaultValue == 0)
								sequences[slot] = new int[0];
							else
								sequences[slot] = new int[]{defaultValue};
						}
					}
				} else {
					defaultValue = -1;
					sequences = new int[0][];
					looping = new boolean[0];
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "au.<init>(" + (bitOps != null ? "{...}" : "null") + ',' + i + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}
}
