/*
 * Holds the interface loading flag and two static helpers: one appends a flat ground occluder to
 * the shared quad array, the other orders requests by a primary and a tie-breaking key.
 */
package unnamed;

/** The interface loading flag, and ground occluders. */
final class GlobalFlags {

    /** Set while an interface still waits for data. */
    static boolean loadPending;

    /**
     * Adds a flat ground occluder covering minX..maxX by minZ..maxZ (fine units) at the given
     * heights to the scene's ground occluders.
     */
    static final void applyFlags(int maxZ, int plane, int heightA, int heightB, int minX, int guard, int minZ, int type,
            int maxX) {
        // The count is read, then incremented, so the quad lands in the next free slot; nothing
        // checks capacity. The corners run (minX,minZ), (maxX,minZ), (maxX,maxZ), (minX,maxZ), so
        // heightA sits on the minZ edge and heightB on the maxZ edge.
        SceneConfig.quads[HeightBase.quadCount++] = new QuadData(type, plane, minX, maxX, maxX, minX, heightA, heightA, heightB,
                heightB, minZ, minZ, maxZ, maxZ);
    }

    /**
     * Orders two requests by field and, where they tie, by secondField. StreamCodec.compareEntries
     * puts larger values first, so each key is reversed when its descending flag is clear.
     */
    static final int compareEntries(Request a, boolean descending, int field, byte guard, Request b, int secondField,
            boolean secondDescending) {
        int order = StreamCodec.compareEntries(a, descending, field, b, guard);
        // The second key is consulted only when the first ties. With descending false, a raw order
        // of 1 becomes -1.
        if (order != 0)
            return descending ? order : -order;
        order = StreamCodec.compareEntries(a, secondDescending, secondField, b, guard);
        return secondDescending ? order : -order;
    }
}
