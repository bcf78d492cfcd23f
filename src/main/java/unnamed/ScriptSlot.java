package unnamed;

/**
 * One vertex attribute of an interleaved GL vertex buffer: the buffer it reads from, the GL
 * component type (5126 float, 5121 unsigned byte), the number of components per vertex and the
 * byte offset of the attribute inside each vertex. The stride comes from the buffer.
 */
final class ScriptSlot {
    GpuBuffer buffer;
    int dataType;
    int componentCount;
    int offset;

    ScriptSlot(GpuBuffer buffer, int dataType, int componentCount, int offset) {
        this.buffer = buffer;
        this.dataType = dataType;
        this.componentCount = componentCount;
        this.offset = offset;
    }

    /** True in the states that hold a server connection: the lobby states and the game (11, 12). */
    static final boolean isSpecialCode(int state, boolean guard) {
        return ProjectileSpawner.isValidMode(state, true) || state == 11 || state == 12;
    }

    /**
     * True once the cutscene's group, which the cutscene packet requested, is loaded from
     * CutsceneLoader.loader; until then the load keeps fetching it.
     */
    static final boolean loadCacheGroup(int group, int guard) {
        return CutsceneLoader.loader.isLoaded(group, guard);
    }

}
