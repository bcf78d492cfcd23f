/*
 * The sound queue is a ring in a power-of-two array with read and write indices. queue adds at the
 * write end, while fillPixels and skipPixels take from the read end; all of them synchronize on
 * the object, so different threads can share the queue. Equal indices mean empty, so the ring is
 * never allowed to fill completely, and queue grows it first. The statics have nothing to do with
 * the stream: sync pumps the two synth outputs, and buildTexture creates a texture and fills it in
 * one call.
 */
package unnamed;

/**
 * The sound output of a media decoder, mixed as one stream: samples the decoder queues are played
 * in order, nothing while paused. The statics build OpenGL textures from ARGB pixels and hold the
 * ring of dead particles kept for reuse.
 */
final class TextureBuilder extends PixelFilter {
    /** Dead particles for reuse; a ring of 1024, taken at TriangleData.maxIndex and filled at WindowState.frameCount. */
    static Particle[] particlePool = new Particle[1024];
    /** Slot of the request that plays this stream. */
    int slot = -1;
    boolean paused;
    /**
     * The length must stay a power of two, because every index wraps with & (length - 1).
     */
    private int[] samples = new int[4096];
    /**
     * The next sample to play; it equals writePos when the queue is empty.
     */
    private int readPos;
    private int writePos;

    final void setSlot(int slot, int guard) {
        this.slot = slot;
    }

    final void setPaused(boolean paused, int guard) {
        this.paused = paused;
    }

    /** Queues count samples from data, growing the queue when it is full. */
    final synchronized void queue(int[] data, int offset, int count) {
        // Grows when the new total would reach the array length: 4000 queued plus 200 more in 4096
        // slots gives 4200, so it grows. Growing at exact equality as well keeps one slot free.
        if (getLength() + count >= samples.length) {
            // The +1 leaves at least one spare slot after the copy, so a full ring never looks
            // empty.
            int[] grown = new int[ArrayAllocator.nextPowerOfTwo(getLength() + count + 1, 0)];
            int length = getLength();
            // Copies in play order and unwraps the ring: readPos 4090 with i 10 reads slot (4090 +
            // 10) & 4095 = 4, since + binds before &.
            for (int i = 0; i < length; i++)
                grown[i] = samples[readPos + i & samples.length - 1];
            samples = grown;
            // After the copy the queued samples start at slot 0, so both indices are reset to
            // match.
            readPos = 0;
            writePos = length;
        }
        for (int i = 0; i < count; i++) {
            samples[writePos] = data[offset + i];
            // Wraps past the end: writePos 4095 becomes 0.
            writePos = writePos + 1 & samples.length - 1;
        }
    }

    @Override
    final synchronized void fillPixels(int[] pixels, int offset, int length) {
        // While paused nothing is read, so queued samples wait until play resumes.
        if (paused)
            return;
        // Samples are added into pixels rather than overwriting them, which mixes this stream with
        // the others. The loop stops early when the queue runs dry and leaves the rest of the
        // block as it was.
        for (int i = 0; i < length && readPos != writePos; i++) {
            pixels[offset + i] += samples[readPos];
            readPos = readPos + 1 & samples.length - 1;
        }
    }

    @Override
    final synchronized void skipPixels(int count) {
        if (paused)
            return;
        // Cannot skip past what is queued: skipping 500 with 100 queued just empties the queue.
        int skip = Math.min(count, getLength());
        readPos = readPos + skip & samples.length - 1;
    }

    @Override
    final synchronized int getLength() {
        // Masking handles the wrap: writePos 5 and readPos 4090 give -4085 & 4095 = 11 queued
        // samples.
        return writePos - readPos & samples.length - 1;
    }

    @Override
    final PixelFilter createCopy() {
        return null;
    }

    @Override
    final PixelFilter createReversed() {
        return null;
    }

    /**
     * Keeps the sound going, on each loop of the shell and during long work: tops up both audio outputs (the music device and
     * the effect mixer's device) with mixed blocks as far as their buffers have room.
     */
    static final void sync(byte guard) {
        // Each output is pumped only when present, so either one may be null.
        if (EntryLoader.soundSynth != null)
            EntryLoader.soundSynth.pump(guard);
        if (EnvironmentTables.synth != null)
            EnvironmentTables.synth.pump(guard);
    }

    /** A texture of width x height holding the pixels read from offset, rows rowLength apart. */
    static final GameTypeInfo buildTexture(boolean filtered, int[] pixels, int guard, int width, GlRenderContext renderer, int height, int offset, int rowLength) {
        // The texture is created at its storage size first, and only then are the pixels uploaded
        // into it.
        GameTypeInfo texture = createTexture(renderer, width, height, filtered);
        texture.uploadPixels(0, height, offset, width, 0, pixels, (byte) 0, rowLength, false);
        return texture;
    }

    /** RGBA storage; sizes that are not powers of two get a padded texture. */
    private static final GameTypeInfo createTexture(GlRenderContext renderer, int width, int height, boolean filtered) {
        int texWidth = ArrayAllocator.nextPowerOfTwo(width, 0);
        int texHeight = ArrayAllocator.nextPowerOfTwo(height, 0);
        // The unpadded form needs both sides to be powers of two already; one side that is not is
        // enough to force padding.
        if (texWidth == width && texHeight == height)
            return new GameTypeInfo(renderer, 3553, 6408, 32993, width, height, filtered);
        return new GameTypeInfo(renderer, 6408, 32993, width, height, texWidth, texHeight, filtered);
    }
}
