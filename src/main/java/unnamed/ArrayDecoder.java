/*
 * Reads a header of an unsigned three-byte value, an unsigned short and an entry count from a
 * ByteBuffer, then decodes that many typed entries into the Lookup array. Each entry begins with a
 * type byte that indexes the OpcodeTable array returned by LoginStateMachine.getFlagSets.
 * decodeEntryByType compares the chosen table by reference against a fixed series of known tables
 * and hands the buffer to the matching reader. Any RuntimeException is rethrown through
 * ExceptionWrapper.wrap with a tag and a summary of the arguments.
 */
package unnamed;

final class ArrayDecoder {
	static int counter;
	int sceneHash;
	int dataId;
	Lookup[] entries;

	final void decodeFrom(int start, ByteBuffer buffer) {
		try {
			sceneHash = buffer.readUnsignedTriByte(true);
			dataId = buffer.readUnsignedShort(-9274);
			int count = buffer.readUnsignedByte(-43);
			entries = new Lookup[count];
			OpcodeTable[] table = LoginStateMachine.getFlagSets((byte) 124);
			// The loop starts at start rather than 0, so slots below start stay null and no bytes
			// are read for them; for example, count 5 with start 2 reads three entries into slots
			// 2 to 4.
			for (int i = start; i < entries.length; ++i) {
				int typeId = buffer.readUnsignedByte(-53);
				// A type byte at or beyond the table length throws ArrayIndexOutOfBoundsException,
				// which the catch below wraps.
				OpcodeTable type = table[typeId];
				entries[i] = decodeEntryByType(buffer, type, (byte) 123);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "aea.A(" + start + ',' + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	private final Lookup decodeEntryByType(ByteBuffer buffer, OpcodeTable type, byte b) {
		try {
			// Tables are tested by identity in this fixed order and the first match decides the
			// reader; a table that matches none returns null after only the type byte has been
			// consumed.
			if (type == GlTexture2D.opcodeTable) {
				return IntValueDecoder.decode(-7926, buffer);
			}
			if (b < 33) {
				decodeFrom(44, null);
			}
			if (LongValueTypes.longTable == type) {
				return GlFramebuffer.readFramebufferState(-12761, buffer);
			}
			if (PacketDecoder.opcodeTable == type) {
				return AbstractRenderer.readEntry(buffer, (byte) -13);
			}
			if (StringValueTypes.stringType == type) {
				return StringValueDecoder.decode((byte) -23, buffer);
			}
			if (SpawnValueTypes.spawnType == type) {
				return EventDecoder.readSpawnRecord(buffer, (byte) -122);
			}
			if (ScaledSprite.spriteTable == type) {
				return SceneEntryList.readSpawnInfo(buffer, (byte) 15);
			}
			if (ColorValueTypes.modelHeaderType == type) {
				return NetworkEndpoint.readModelHeader(buffer, (byte) -98);
			}
			if (LoginStateMachine.opcodeTable == type) {
				return GlobalState.readState(buffer, 6);
			}
			if (ShortValueTypes.shortTable == type) {
				return TriangleData.readDataSlot(-48, buffer);
			}
			if (StateHolder.opcodeTable == type) {
				return CameraAngleHolder.readCamera(buffer, 125);
			}
			return null;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "aea.B(" + (buffer != null ? "{...}" : "null") + ',' + (type != null ? "{...}" : "null") + ',' + b + ')');
		}
	}

	static int lastRecordId;

	public ArrayDecoder() {
	}
}
