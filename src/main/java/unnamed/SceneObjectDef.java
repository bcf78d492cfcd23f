/*
 * Holds one object's sizes, offsets, rotations, height, colour and a flag, read from a stream of
 * opcode-prefixed attributes. readAttributes reads opcodes until it meets 0 and hands each one to
 * readAttribute, which reads that opcode's payload into its fields.
 */
package unnamed;

final class SceneObjectDef {

    int offsetX;
    int sizeX;
    boolean flag;
    int sizeY;
    /**
     * 0xFFFFFF, the largest 24-bit value, matching the range of the tri-byte that opcode 6 reads.
     */
    int colorValue = 16777215;
    static ClientTickHandler tickHandler = new ClientTickHandler();
    int offsetY;
    int rotationX;
    int heightValue;
    int offsetZ;
    int rotationZ;
    int rotationY;
    /** Per player-option slot type; -1 falls back to MenuDefaults.defaultIndex. */
    static int[] slotTypes = new int[8];

    /**
     * Opcodes map as follows: 1 sizeX, 2 the flag with no payload, 3 three signed offsets, 4
     * sizeY, 5 heightValue, 6 colorValue, 7 three signed rotations. Any other opcode reads no
     * payload, so the bytes after it are read as further opcodes.
     */
    private final void readAttribute(int i, byte b, ByteBuffer packet) {
        try {
            if (i != 1) {
                if (i == 2) {
                    flag = true;
                } else if (i != 3) {
                    if (i == 4) {
                        sizeY = packet.readUnsignedByte(-21);
                    } else if (i == 5) {
                        heightValue = packet.readUnsignedShort(-9274);
                    } else if (i != 6) {
                        if (i == 7) {
                            rotationX = packet.readShort(-125);
                            rotationY = packet.readShort(-121);
                            rotationZ = packet.readShort(-117);
                        }
                    } else {
                        colorValue = packet.readUnsignedTriByte(true);
                    }
                } else {
                    offsetX = packet.readShort(-121);
                    offsetY = packet.readShort(-126);
                    offsetZ = packet.readShort(b ^ 0xffffff8b);
                }
            } else {
                sizeX = packet.readUnsignedShort(b - 9283);
            }
			if (b != 9) {
				rotationZ = -69;
			}
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ew.A(" + i + ',' + b + ',' + (packet != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Sets both shared statics to null whatever check is.
     */
    public static void clearStatics(boolean check) {
        slotTypes = null;
        tickHandler = null;
		if (!check) {
			tickHandler = null;
		}
    }

    public SceneObjectDef() {
        // sizeX stays 8 unless opcode 1 supplies it.
        sizeX = 8;
    }

    final void readAttributes(int i, ByteBuffer packet) {
        try {
            while (true) {
                // An opcode of 0 ends the list. A repeated opcode overwrites the earlier values,
                // so the last one read wins.
                int opcode = packet.readUnsignedByte(-101);
                if (opcode == 0) {
                    return;
                }

                // Passing 9 as b keeps rotationZ as read.
                readAttribute(opcode, (byte) 9, packet);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ew.B(" + i + ',' + (packet != null ? "{...}" : "null") + ')');
        }
    }
}
