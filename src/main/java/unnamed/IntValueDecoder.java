package unnamed;

/**
 * An interface opened inside a component: the group shown there (sourceInterface) and how it
 * was opened (level, 0 for a modal one); it is kept in a table under the component's hash. The
 * statics hold scene drawing lists and a few loose values.
 */
final class IntValueDecoder extends BaseData {
    int sourceInterface;
    int level;
    static SceneEntity3[] lateEntities;
    static ObjectCache2 lruCache = new ObjectCache2(64);
    static ModelCache2 sendClosedInterface;
    static int activeId;
    static int color;
    static boolean flagF;
    static int mode;
    static int renderCount;

    /** False once the entry has been taken out of its table. */
    final boolean isValid(int guard) {
        return this.previous != null;
    }

    /** Reads an entry of the int type: one int, held by a Viewport, whose lookup names that type. */
    static final Viewport decode(int guard, ByteBuffer buffer) {
        return new Viewport(buffer.readInt(0));
    }
}
