package unnamed;

/**
 * A queued change to the map: a location to add, replace or remove at x, y on a plane, kept until
 * applied (isPending) or finished (isCompleted), or an entry of the scene's area lists keyed by
 * col, row, depth and tag. The statics hold the sound mixer.
 */
final class LineCollectorFactory extends BaseData {
    int x;
    int y;
    int plane;
    int newPlane;
    int objectId;
    int orientation;
    int targetId;
    int newTarget;
    int oldX;
    int newX;
    ObjectDefinition objectDef;
    boolean isPending;
    boolean isCompleted;
    int col;
    int row;
    int depth;
    int tag;
    int weight;
    int scale;
    int offset;
    boolean active;
    boolean dirty;
    static SoundMixer soundMixer;
    static int collectorCount;

    /** Takes the entry out of its list once it has been applied. */
    final void finish(boolean guard) {
        unlink(guard);
    }

    /** Drops an entry that has left the map. */
    final void dispose(boolean guard) {
        unlink(guard);
    }

    /** An empty growable string list for collected lines. */
    static final StringList createList(int guard) {
        return new StringList(16, true);
    }
}
