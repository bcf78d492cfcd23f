/*
 * Base audio device: subclasses override the empty hooks, and pump calls writeBlock until the
 * device is full, each block zero-filled and then filled by the sink. attachSink, writeBlock and
 * pump share the instance lock, so the sink cannot change partway through a block.
 */
package unnamed;

import java.awt.Component;

/**
 * An audio output device: a sink of sound is mixed 256 frames at a time into mixBuffer, which the
 * device then writes out. Also holds the cache of timed sound effects. A plain instance is the
 * output with no line behind it: it opens nothing, holds no frames and so is never pumped.
 */
class SoundSynthesizer2 {
    static BufferCache cache = new BufferCache(16);
    int[] mixBuffer = new int[512];
    PixelFilter sink;
    /** Frames the device buffer holds, as allocated. */
    int capacity;

    void attachComponent(Component component) throws Exception {
    }

    void fillBuffer() {
    }

    int getBufferSize() {
        return 0;
    }

    void prepare() throws Exception {
    }

    void clearBuffer() {
    }

    void allocateBuffer(int size) throws Exception {
    }

    final synchronized void attachSink(int guard, PixelFilter sink) {
        this.sink = sink;
    }

    /**
     * Mixes one block of 256 frames from the sink, stereo when ComponentBase.stereo is set, and
     * writes it to the device; without a sink the block is silent.
     */
    final synchronized void writeBlock(int guard) {
        // Stereo uses 512 ints for 256 frames, and the mono case clears only the first 256.
        // Clearing means a missing sink writes silence rather than the previous block.
        int length = ComponentBase.stereo ? 512 : 256;
        for (int index = 0; index < length; index++)
            this.mixBuffer[index] = 0;
        if (this.sink != null)
            this.sink.fillPixels(this.mixBuffer, 0, 256);
        fillBuffer();
    }

    /** Mixes and writes blocks of 256 frames while the device has room for a whole one. */
    final synchronized void pump(int guard) {
        // With capacity 1024 and 700 frames buffered, 956 fits, so one block is written; at 800
        // frames the sum 1056 exceeds the capacity and the loop stops.
        while (getBufferSize() + 256 <= this.capacity)
            writeBlock(guard);
    }
}
