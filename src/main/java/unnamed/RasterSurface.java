package unnamed;

/**
 * Holds the size of the software depth raster: width is its row length, a third of the viewport
 * width. The other statics count draws and the keep-alive packet, and decodeString reads coded
 * chat text.
 */
final class RasterSurface {
    static int width;
    static int drawCount;
    static int resetIndex = -1;
    static ModelCache2 outgoingPacket;

    /**
     * Reads a Huffman-coded string: its length as a smart, at most maxLength, then the coded
     * bytes, decoded with the default codec.
     */
    static final String decodeString(int guard, int maxLength, ByteBuffer buffer) {
        int length = buffer.readSmart(false);
        if (length > maxLength)
            length = maxLength;
        byte[] text = new byte[length];
        buffer.position += Codecs.defaultCodec.decode(buffer.payload, buffer.position, text, 0, length);
        return ByteBuffer.decodeCp1252(text, 0, length);
    }
}
