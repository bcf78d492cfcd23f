/*
 * Decodes a stream of opcode-tagged fields into width, height, an extra byte and a character,
 * stopping at opcode 0. Also holds a static table and a routine that releases the shared Sequencer
 * workers.
 */
package unnamed;

final class PacketDecoder2 {

    int extraA;
    int widthValue;
    static ConstantValue table;
    int heightValue;
    char charValue;

    public static void clearShared(int check) {
        if(check != 13854) {
            clearArray();
        }

        table = null;
    }

    /**
     * decodeLoop passes key -2, and ~opcode equals -2 only for opcode 1. So opcode 1 reads one
     * byte and decodes it to a char, opcode 3 reads a short and two bytes, and any other opcode
     * takes nothing from the buffer.
     */
    private final void readOpcode(int key, ByteBuffer buffer, int opcode) {
        try {
            if(key != ~opcode) {
                if(opcode == 3) {
                    this.widthValue = buffer.readUnsignedShort(9272 ^ key);
                    this.heightValue = buffer.readUnsignedByte(key ^ 117);
                    this.extraA = buffer.readUnsignedByte(-79);
                }
            } else {
                this.charValue = CharDecoder2.decode((byte)-107, buffer.readByte((byte)-63));
            }

        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "wp.D(" + key + ',' + (buffer != null?"{...}":"null") + ',' + opcode + ')');
        }
    }

    /**
     * Releases every worker before dropping the array; Sequencer.workers must be non-null on
     * entry.
     */
    static final void clearArray() {
        for(int i = 0; i < Sequencer.workers.length; ++i) {
            Sequencer.workers[i].release();
        }

        Sequencer.workers = null;
    }

    public PacketDecoder2() {
    }

    /**
     * Reads one unsigned byte per opcode until a zero byte ends decoding. For example, bytes 3,
     * two width bytes, a height byte, an extra byte, then 0 fill widthValue, heightValue and
     * extraA.
     */
    final void decodeLoop(int check, ByteBuffer buffer) {
        try {
            while(true) {
                int opcode = buffer.readUnsignedByte(-41);
                if(opcode == 0) {
                    if(check != 10) {
                        clearShared(-125);
                    }

                    return;
                }

                this.readOpcode(-2, buffer, opcode);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "wp.A(" + check + ',' + (buffer != null?"{...}":"null") + ')');
        }
    }

    static {
        table = new ConstantValue(10);
    }
}
