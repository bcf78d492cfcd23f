package unnamed;

/** The Huffman codec chat text is packed with, and archive 0. */
final class Codecs {

    /** Set by ClanSettings.setDefaultCache once the Huffman table is loaded. */
    static HuffmanCodec defaultCodec;
    static Archive archive0;

    /**
     * Turns an aged cache entry into one that the collector may drop (ObjectCache2.expireEntries
     * ages entries only while this is set).
     */
    static ViewportUtil codec = LinkedEntry.createInstance(false);
}
