package unnamed;

/** Reads chat text packed with the Huffman codec (Codecs.defaultCodec), the reverse of RenderBase.writeString. */
final class ChatCodec {

    /** A smart with the number of chars, then the packed chars; returns the text (CP1252). */
    static final String readString(ByteBuffer buffer) {
        int length = buffer.readSmart(false);
        byte[] text = new byte[length];
        buffer.position += Codecs.defaultCodec.decode(buffer.payload, buffer.position, text, 0, length);
        return Utf8Codec.decode(text, 0, 0, length);
    }
}
