/*
 * Static holder for shared codec and archive references, plus one build-mode predicate.
 */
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

    /**
     * True when a spawn outside the region may be kept under map build mode (SceneObject2.updateCounter):
     * only in build mode 4, in which ObjectDefinition4.shiftRegion also keeps what lies outside the
     * map, and only for a caller that allows it.
     */
    static final boolean checkUpdate(int buildMode, boolean allowed) {
        // Both parts are required: mode 4 with allowed false gives false, and so does mode 3 with
        // allowed true.
        return allowed && buildMode == 4;
    }
}
