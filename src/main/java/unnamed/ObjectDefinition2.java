/*
 * Decodes a small definition from a stream of opcode bytes, each followed by its operand, and
 * builds shape records from a request's int payload. readFully hands each opcode to decodeOpcode
 * until it reads a zero byte: opcode 1 sets the char that isShaped compares with 's', 2 an int, 4
 * clears enabled and 5 a string. loadShapes waits for its request to leave state 0, then splits
 * the payload into groups of four ints.
 */
package unnamed;

final class ObjectDefinition2 {

	String stringValue;
	int intValue;

	boolean enabled;

	static Archive archive;

	static BufferCache npcTable = new BufferCache(64);

	static int definitionCount;

	private char charValue;

	static public void releaseStatics(byte b) {
		archive = null;
		if (b == -57) {
			npcTable = null;
		}
	}

	public ObjectDefinition2() {
		// Opcode 4 is the only path that turns this off.
		enabled = true;
	}

	final void readFully(int ctx, ByteBuffer buffer) {
		try {
			while (true) {
				int readUnsignedByte = buffer.readUnsignedByte(-125);
				// The zero byte that ends the record has already been consumed, so the buffer is
				// left just past it.
				if (readUnsignedByte == 0) {
					return;
				}
				decodeOpcode(buffer, readUnsignedByte, (byte) -76);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "cha.E(" + ctx + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	final boolean isShaped(int i) {
		if (i != -13875)
			releaseStatics((byte) -105);
		if (charValue != 's')
			return false;
		return true;
	}

	private final void decodeOpcode(ByteBuffer buffer, int opcode, byte b) {
		try {
			if (opcode == 1) {
				charValue = CharDecoder2.decode((byte) -126, buffer.readByte((byte) -85));
			} else if (opcode != 2) {
				if (opcode != 4) {
					// Opcodes other than 1, 2, 4 and 5 set nothing and read no operand.
					if (opcode == 5)
						stringValue = buffer.readString((byte) 119);
				} else {
					enabled = false;
				}
			} else {
				intValue = buffer.readInt(0);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "cha.B(" + (buffer != null ? "{...}" : "null") + ',' + opcode + ',' + b + ')');
		}
	}

	static final ObjectPoolHelper[] loadShapes(ConnectionFactory factory, int i) {
		try {
			if (!factory.isSupported(115)) {
				return new ObjectPoolHelper[0];
			}
			SocketRequest request = factory.createRequest(false);
			// Polls in 10 ms sleeps while state is 0; a state of 2 afterwards gives an empty
			// array.
			while (request.state == 0) {
				ThreadUtil.sleep(10L, i - 1875441232);
			}
			if (request.state == 2) {
				return new ObjectPoolHelper[0];
			}
			if (i != 1875441186) {
				archive = null;
			}
			int[] payload = (int[]) (int[]) request.value;
			// Each shape takes four ints: depth, width, height and slot index. A 10-int payload
			// gives 2 shapes and leaves the last 2 ints unread.
			ObjectPoolHelper[] shapes = new ObjectPoolHelper[payload.length >> 2];
			for (int index = 0; shapes.length > index; index++) {
				ObjectPoolHelper shape = shapes[index] = new ObjectPoolHelper();
				shape.depth = payload[index << 2];
				shape.width = payload[(index << 2) - -1];
				shape.height = payload[2 + (index << 2)];
				shape.slotIndex = payload[3 + (index << 2)];
			}
			return shapes;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "cha.D(" + (factory != null ? "{...}" : "null") + ',' + i + ')');
		}
	}
}
