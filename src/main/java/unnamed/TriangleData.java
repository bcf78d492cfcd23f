/*
 * Holds three short arrays and a byte array per instance, plus shared index bounds and a text node
 * that clearLabel drops. readDataSlot wraps one stream value in a SpriteSource.
 */
package unnamed;

final class TriangleData {

    static boolean flag = false;
    short[] shortsA;
    static TextNode textNode = new TextNode("", 12);
    byte[] bytes;
    short[] shortsB;
    static int version = -2;
    static int minIndex = 0;
    static int maxIndex = 0;
    short[] shortsC;

    /**
     * Reads one unsigned short, 0 to 65535, into a new SpriteSource. An i of -15 or above first clears
     * textNode.
     */
    static final SpriteSource readDataSlot(int i, ByteBuffer packet) {
        try {
            if (i >= -15) {
                clearLabel((byte) 119);
            }

            int value = packet.readUnsignedShort(-9274);
            return new SpriteSource(value);
        } catch (RuntimeException e) {
            // A failed read is rethrown through ExceptionWrapper.wrap, which records only whether
            // packet was null.
            throw ExceptionWrapper.wrap(e, "nf.A(" + i + ',' + (packet != null ? "{...}" : "null") + ')');
        }
    }

    public static void clearLabel(byte b) {
        textNode = null;
    }
}
