/*
 * Extends java.util.Random only to seed it through the constructor, and also keeps unrelated
 * shared statics for render workers, modes, the last menu action kind and counters. clearState and
 * reset put those statics back at two depths: clearState clears actionType and pendingMode, and
 * reset also clears currentIndex.
 */
package unnamed;

import java.util.Random;

/**
 * A seeded random sequence, as the texture generator takes it. The statics hold the render
 * worker threads, the minimap flag mode, the kind of the last menu action and a few ids and
 * counters.
 */
final class Sequencer extends Random {
    /** The render workers when the scene is drawn by several threads, else null. */
    static RenderWorker[] workers;
    static int pendingMode = -1;
    /**
     * Kind of the last menu action, and so the click flag drawn (ObjectDefinition4.drawMinimapFlag)
     * until its cycle runs out: 0 none, 1 walks to the target (first sprite set), 2 acts on it.
     */
    static int actionType;
    static int currentIndex = -1;
    /** Particles drawn in the current frame. */
    static int particleCount;
    /** Sprite group of TextAlignment.sprites. */
    static int sequenceIndex = 13; // not in the code: chosen (sprite group id)

    Sequencer(long seed) {
        // Equal seeds give equal sequences, as Random guarantees, so a texture built from the same
        // seed comes out the same each time.
        super(seed);
    }

    /** Drops the click flag (the last menu action's kind) and the pending mode. */
    static final void clearState(byte guard) {
        actionType = 0;
        pendingMode = -1;
    }

    /** As clearState, and forgets the current index too. */
    static final void reset(byte guard) {
        clearState(guard);
        currentIndex = -1;
    }
}
