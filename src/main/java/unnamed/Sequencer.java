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
    /** Minimap flag drawn: 0 none, 1 and 2 pick the sprite set. */
    static int mode;
    static int pendingMode = -1;
    /** Kind of the last menu action: 1 walks to the target, 2 acts on it. */
    static int actionType;
    static int currentIndex = -1;
    /** Particles drawn in the current frame. */
    static int particleCount;
    /** Sprite group of TextAlignment.sprites. */
    static int sequenceIndex;

    Sequencer(long seed) {
        super(seed);
    }

    /** Drops the minimap flag and the pending mode. */
    static final void clearState(byte guard) {
        mode = 0;
        pendingMode = -1;
    }

    /** As clearState, and forgets the last menu action and the current index too. */
    static final void reset(byte guard) {
        clearState(guard);
        actionType = 0;
        currentIndex = -1;
    }
}
