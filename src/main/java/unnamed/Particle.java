package unnamed;

/**
 * One particle of an emitter: a point moving along its direction until its life runs out.
 */
final class Particle extends BaseState {
    /** Particles queued for drawing this frame; the size 1024 is not in the code. */
    static Particle[] drawQueue = new Particle[1024];
    static int drawCount;
    ParticleEmitter emitter;
    int x;
    int y;
    int z;
    private int velocityX;
    private int velocityY;
    private int velocityZ;
    int size;
    int life;
    private int lifeTotal;
    int colour;
    int rotation;
    int textureId;
    boolean additive;
    boolean fadeOut;

    Particle(ParticleEmitter emitter, int x, int y, int z, int dy, int dx, int elevation, int size, int life,
            int colour, int rotation, int textureId, boolean additive, boolean fadeOut) {
        reset(emitter, x, y, z, dy, dx, elevation, size, life, colour, rotation, textureId, additive, fadeOut);
    }

    /** Takes the values of a new particle and links it into the emitter's list. */
    final void reset(ParticleEmitter emitter, int x, int y, int z, int dy, int dx, int elevation, int size, int life,
            int colour, int rotation, int textureId, boolean additive, boolean fadeOut) {
        unlink(true);
        this.emitter = emitter;
        this.x = x;
        this.y = y;
        this.z = z;
        this.velocityX = elevation;
        this.velocityY = dy;
        this.velocityZ = dx;
        this.size = size;
        this.life = life;
        this.lifeTotal = life > 0 ? life : 1;
        this.colour = colour;
        this.rotation = rotation;
        this.textureId = textureId;
        this.additive = additive;
        this.fadeOut = fadeOut;
        emitter.particles.addLast(13637, this);
    }

    /**
     * Moves the particle by dt milliseconds; the direction components are scaled by 32767, so a
     * full component moves one unit a millisecond. A spent particle leaves its emitter's list.
     */
    final void update(long time, int dt) {
        this.life -= dt;
        if (this.life <= 0) {
            unlink(true);
            return;
        }
        this.x += this.velocityX * dt >> 15;
        this.y += this.velocityY * dt >> 15;
        this.z += this.velocityZ * dt >> 15;
        if (this.fadeOut) {
            int alpha = (this.colour >>> 24) * this.life / this.lifeTotal;
            this.colour = alpha << 24 | this.colour & 0xffffff;
        }
    }

    /** Queues the particle for the renderer's particle pass of this frame. */
    final void draw(RenderContext3 renderer, long time) {
        if (drawCount < drawQueue.length)
            drawQueue[drawCount++] = this;
    }
}
