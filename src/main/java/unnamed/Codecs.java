package unnamed;

/** The Huffman codec chat text is packed with, archive 0, and a loose value. */
final class Codecs {

    /** Set by ClanSettings.setDefaultCache once the Huffman table is loaded. */
    static HuffmanCodec defaultCodec;
    static Archive archive0;
    static int codecValue;

    /**
     * Turns an aged cache entry into one that the collector may drop (ObjectCache2.expireEntries
     * ages entries only while this is set).
     */
    static ViewportUtil codec = new SoftPayloadTransform();
}
