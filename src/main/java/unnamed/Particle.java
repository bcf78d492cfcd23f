/*
 * Moves a pooled particle through its life. reset sets its starting values and links it into the
 * emitter's list. update advances it each frame and, once its life is spent, puts it into a shared
 * ring for reuse. draw adds it to the scene list for the current frame. Position and size are
 * shifted left 12 bits so the per-frame velocity steps keep their fractional part.
 */
package unnamed;

/**
 * One particle of an emitter: a point moving along its direction until its life runs out. It is
 * the node the renderers draw from an animator's scene list, so its position and size are kept in
 * the SoundSynthesizer fields they read, in 20.12 fixed point: x in endOffset, y in startOffset, z
 * in sampleCount, size in pan; the colour in loopEnd, the texture id (-1 for none) in loopStart and
 * the additive blend in looping.
 */
final class Particle extends SoundSynthesizer {
    ParticleEmitter emitter;
    private int velocityX;
    private int velocityY;
    private int velocityZ;
    int life;
    private int lifeTotal;
    private int alphaTotal;
    int rotation;
    boolean fadeOut;

    Particle(ParticleEmitter emitter, int x, int y, int z, int velocityY, int velocityZ, int velocityX, int size, int life,
            int colour, int rotation, int textureId, boolean additive, boolean fadeOut) {
        reset(emitter, x, y, z, velocityY, velocityZ, velocityX, size, life, colour, rotation, textureId, additive, fadeOut);
    }

    /** Takes the values of a new particle and links it into the emitter's list. */
    final void reset(ParticleEmitter emitter, int x, int y, int z, int velocityY, int velocityZ, int velocityX, int size, int life,
            int colour, int rotation, int textureId, boolean additive, boolean fadeOut) {
        // Unlinking first lets a reused particle leave any list it still sits in before it joins
        // the new emitter's list.
        unlink(true);
        this.emitter = emitter;
        this.endOffset = x << 12;
        this.startOffset = y << 12;
        this.sampleCount = z << 12;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.velocityZ = velocityZ;
        this.pan = size << 12;
        this.life = life;
        // A life of 0 or less is stored as 1, so the fade division in update never divides by
        // zero.
        this.lifeTotal = life > 0 ? life : 1;
        this.loopEnd = colour;
        // The unsigned shift keeps the alpha in 0..255, so colour 0x80FF0000 gives 128.
        this.alphaTotal = colour >>> 24;
        this.rotation = rotation;
        this.loopStart = textureId;
        this.looping = additive;
        this.fadeOut = fadeOut;
        emitter.particles.addLast(13637, this);
    }

    /**
     * Moves the particle by dt milliseconds; the direction components are scaled by 32767, so a
     * full component moves one unit a millisecond. A spent particle leaves its emitter's list and
     * goes back to the ring of particles for reuse (TextureBuilder.particlePool, filled at
     * WindowState.frameCount, taken at TriangleData.maxIndex).
     */
    final void update(long time, int dt) {
        this.life -= dt;
        if (this.life <= 0) {
            unlink(true);
            TextureBuilder.particlePool[WindowState.frameCount] = this;
            // Masking with 0x3ff wraps the ring index at 1024: slot 1023 plus one becomes 0, and
            // the oldest slot is overwritten.
            WindowState.frameCount = WindowState.frameCount + 1 & 0x3ff;
            return;
        }
        // Adds velocity*dt/8 in 20.12 units; with velocity 32767 and dt 1 that is 4095, about one
        // whole unit of 4096.
        this.endOffset += this.velocityX * dt >> 3;
        this.startOffset += this.velocityY * dt >> 3;
        this.sampleCount += this.velocityZ * dt >> 3;
        if (this.fadeOut) {
            // Alpha falls linearly with the life left: alphaTotal 200 and life 50 of lifeTotal 100
            // give 100.
            int alpha = this.alphaTotal * this.life / this.lifeTotal;
            this.loopEnd = alpha << 24 | this.loopEnd & 0xffffff;
        }
    }

    /** Puts the particle into its animator's scene list, which the renderers draw this frame. */
    final void draw(RenderContext3 renderer, long time) {
        emitter.animator.scene.entityList.addLast(this, -26846);
    }

    /** Leaves the scene list and drops the emitter, so the slot is no longer drawn. */
    final void dispose() {
        unlink((byte) 0);
        emitter = null;
    }
}
