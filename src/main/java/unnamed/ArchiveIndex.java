/*
 * Maps ids to 128-file groups and wraps byte arrays as byte sources.
 */
package unnamed;

/** Group and file ids of archives that hold 128 files a group, and byte sources. */
final class ArchiveIndex {

    /** The group that holds id when each group holds 128 files (toSevenBit gives the file). */
    static final int getFileId(int id, boolean guard) {
        // Example: id 300 is in group 2, which holds ids 256 to 383. The unsigned shift keeps the
        // result non-negative.
        return id >>> 7;
    }

    /**
     * Wraps data as the byte source that ItemList.loadBytes and SpriteRenderer.extractBytes read
     * back: the array itself, or a copy of it when copy is set.
     */
    static final Object create(byte[] data, boolean copy, boolean guard) {
        // Null data stays null, whatever copy says.
        if (data == null)
            return null;
        return copy ? LightEffect.copyBytes(5114, data) : data;
    }
}
