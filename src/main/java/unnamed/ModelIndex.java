package unnamed;

/**
 * An entry identified by id in a small fixed table. The statics hold scene and view values that
 * several renderers share.
 */
final class ModelIndex {
    int id;
    static Archive archive;
    static Archive modelArchive;
    static int baseY;
    static int minY;
    static int driftY;
    static int zoom;
    static int indexLimit;
    static int indexCount;
    static int modelSlot;
    static int offset;
    static int sampleCount;
    static int value;

    ModelIndex(int id) {
        this.id = id;
    }
}
