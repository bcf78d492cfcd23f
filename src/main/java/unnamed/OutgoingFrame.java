/*
 * Static holder of five shake values, plus a helper that queues a change to a component flag.
 */
package unnamed;

/**
 * State the server sets for the camera shake of each of its five axes, and queued changes of an
 * interface component's second flag.
 */
final class OutgoingFrame {
    static int[] shakeIntensity = new int[5];

    /**
     * Queues the component's second flag (event 21): a value of 1 sets it, any other clears it.
     * The tick handler applies it.
     */
    static final void setInterfaceConfig(boolean guard, int interfaceHash, int value) {
        // The entry keyed by event 21 and interfaceHash carries the value in ticksRemaining for
        // the tick handler.
        TimedEffect effect = MipmapSet.getOrCreateEntry(21, 28380, interfaceHash);
        effect.markForRemoval((byte) -106);
        effect.ticksRemaining = value;
    }
}
