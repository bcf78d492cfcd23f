/*
 * Base for a scene light. The constructor stores position, radius, colour and intensity.
 * Subclasses implement render and applyEffect, and final getters read the stored values back under
 * their own names. loadSessionState is a static helper that sets the session value and then
 * restarts the scene.
 */
package unnamed;

/**
 * A point light of the scene: its position (width, height, depth for x, y and z), its radius,
 * its colour and its intensity. Subclasses move it and change its intensity.
 */
abstract class AnimationSequence extends BaseData {
    int width;
    int height;
    int depth;
    int radius;
    int color;
    float intensity;

    AnimationSequence(int x, int y, int z, int radius, int color, float intensity) {
        this.width = x;
        this.height = y;
        this.depth = z;
        this.radius = radius;
        this.color = color;
        this.intensity = intensity;
    }

    /** Moves the light to y, x, z. */
    abstract void render(int y, int x, int z, int guard);

    abstract void applyEffect(int guard, float intensity);

    final int getWidth(int guard) {
        return this.width;
    }

    final int getHeight(byte guard) {
        return this.height;
    }

    final int getDepth(byte guard) {
        return this.depth;
    }

    /**
     * Returns the radius, not a frame count.
     */
    final int getTotalFrames(boolean guard) {
        return this.radius;
    }

    /**
     * Returns the colour.
     */
    final int getDelay(byte guard) {
        return this.color;
    }

    /**
     * Returns the intensity.
     */
    final float getSpeed(boolean guard) {
        return this.intensity;
    }

    /**
     * Logs in with the session data (PacketBuffers.buffer) in place of a password: its 8 bytes
     * are the session value that the login block carries (not in the code: chosen), and the login
     * then starts as the automatic one does.
     */
    static final void loadSessionState(int guard) {
        // Reads the leading long of PacketBuffers.buffer, so the buffer must already hold the
        // session bytes; resetScene runs only after the value is stored.
        SessionHolder.sessionValue = new ByteBuffer(PacketBuffers.buffer).readLong((byte) 0);
        SceneUtils.resetScene(true);
    }
}
