/*
 * Each instance is one node of a change list through BaseData, pairing the old and new id, shape
 * and rotation of a location at x, y; both finish and dispose only unlink the node, so the caller
 * decides whether it counts as applied or dropped.
 */
package unnamed;

/**
 * A queued change to the map (ResourceQueue.addOrUpdateEntry makes them, ArchiveCache.processMovement
 * applies them): the location at x, y on plane objectId in layer orientation, with the id, shape
 * and rotation it had (targetId, plane, oldX; FramebufferInfo.initialize records them) and the ones
 * it gets (newTarget, newPlane, newX). The old state is put back while isPending; isCompleted
 * applies the new one. The statics hold the sound mixer.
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
    /** The server-sent look change the old location had (see FontData.applyEffect), or null. */
    WorldData objectDef;
    /**
     * isPending and isCompleted are read by the code that walks the change list; nothing in this
     * class sets them.
     */
    boolean isPending;
    boolean isCompleted;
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
