/*
 * Wraps one Archive per instance; the two statics are shared across all instances and independent
 * of it.
 */
package unnamed;

/**
 * A config definition loader over the config archive, built at startup with the other loaders. Its
 * statics hold the toolkit the scene's environment settings are applied with, and the descriptor
 * of the packet sent when the minimap was flagged dirty.
 */
final class RenderContext2 {

    /** Set by ArchiveCache.initScene with the scene's environment grid, dropped with it. */
    static RenderContext3 renderContext;

    /** The packet sent when the minimap was flagged dirty. */
    static ModelCache2 outgoingPacket = new ModelCache2(37, 4); // not in the code: chosen (the opcode)

    /**
     * Set only by the constructor and private, so only this class reads it.
     */
    private Archive archive;

    RenderContext2(BitOps gameType, int revision, Archive archive) {
        this.archive = archive;
    }
}
