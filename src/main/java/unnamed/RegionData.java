/*
 * Answers feature questions for a GL context and queues at most one framebuffer pass. A later pass
 * reads that pass's source, target, scale and level from the pending fields.
 */
package unnamed;

/**
 * Capabilities of a GL render context, as the water and volume texture code asks for them; also
 * holds the underground map (um) data of the current regions.
 */
final class RegionData {
    static byte[][] undergroundChunkData;
    boolean texture3DSupported;
    boolean framebufferSupported;
    Texture3D2 pendingSource;
    Texture3D2 pendingTarget;
    float pendingScale;
    int pendingLevel;

    /** True when the context can make three-dimensional textures. */
    final boolean supports(boolean guard) {
        return this.texture3DSupported;
    }

    /**
     * Queues source to be drawn into level of target at the given scale by the next framebuffer
     * pass; false, and nothing queued, without framebuffer support or a texture.
     */
    final boolean configure(float scale, int level, Texture3D2 source, Texture3D2 target) {
        // All checks come before any write, so a refused call leaves an earlier queued pass
        // untouched.
        if (!this.framebufferSupported || source == null || target == null)
            return false;
        // Each accepted call overwrites the pending fields, so only the latest pass is kept.
        this.pendingScale = scale;
        this.pendingLevel = level;
        this.pendingSource = source;
        this.pendingTarget = target;
        return true;
    }
}
