/*
 * Holds one effect's settings and fills them from a config stream of opcode records. readConfig
 * reads unsigned-byte opcodes until a 0 terminator and passes each one to readOpcode, which reads
 * that opcode's operands. Opcodes outside 1 to 7 read nothing. getZoomPercent maps
 * SceneRenderer.viewDistanceX to a percentage.
 */
package unnamed;

final class EffectSettings {
    boolean option6Enabled = false;
    boolean option7Enabled;
    static int resetCounter;

    int maskId = -1;
    int mode = 1;
    int filterMode = 2;
    int widthScale = 64;
    int heightScale = 64;

    final void readConfig(int packetType, ByteBuffer configBuffer, int useless) {
        try {
            // Only packet type 0 is parsed; any other value leaves the buffer untouched.
            if (packetType == 0) {
                for (; ; ) {
                    int opcode = configBuffer.readUnsignedByte(-117);
                    if (opcode == 0)
                        break;
                    this.readOpcode(useless, configBuffer, opcode, packetType - 119);
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "gma.A(" + packetType + ',' + (configBuffer != null ? "{...}" : "null") + ',' + useless + ')');
        }
    }

    static final int getZoomPercent(int packetType) {
        if (packetType >= -102)
            getZoomPercent(1);
        // These are exact float matches: 3, 4, 6 and 8 give 37, 50, 75 and 100, and any other
        // distance gives 200.
        if (SceneRenderer.viewDistanceX == 3.0F)
            return 37;
        if (SceneRenderer.viewDistanceX == 4.0F)
            return 50;
        if (SceneRenderer.viewDistanceX == 6.0F)
            return 75;
        if (SceneRenderer.viewDistanceX == 8.0F)
            return 100;
        return 200;
    }

    private void readOpcode(int i, ByteBuffer configBuffer, int opcode, int guard) {
        try {
            if (opcode != 1) {
                if (opcode != 2) {
                    if (opcode == 3) {
                        // Opcode 3's byte is read and discarded so the next opcode starts at the
                        // right position.
                        configBuffer.readByte((byte) -72);
                    } else if (opcode == 4) {
                        filterMode = configBuffer.readUnsignedByte(-112);
                    } else if (opcode == 5) {
                        mode = configBuffer.readUnsignedByte(-86);
                    } else if (opcode == 6)
                        option6Enabled = true;
                    else if (opcode == 7)
                        option7Enabled = true;
                } else {
                    // Scales are stored one above the read value, so a read of 0 gives 1 and a
                    // read of 65535 gives 65536.
                    widthScale = 1 + configBuffer.readUnsignedShort(-9274);
                    heightScale = 1 + configBuffer.readUnsignedShort(-9274);
                }
            } else {
                maskId = configBuffer.readUnsignedShort(-9274);
                // ~maskId == -65536 holds only for 65535. That value is mapped to -1, the same as
                // when no mask opcode is present.
                if (~maskId == -65536)
                    maskId = -1;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "gma.C(" + i + ',' + (configBuffer != null ? "{...}" : "null") + ',' + opcode + ',' + guard + ')');
        }
    }

    public EffectSettings() {
        option7Enabled = false;
    }
}
