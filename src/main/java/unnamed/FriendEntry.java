/*
 * A numbered list of channel ids, plus one shared twelve-entry instance built at class load.
 */
package unnamed;

/**
 * The table of an actor's model channels, one per appearance slot: an actor sizes its per-channel
 * arrays (clip windows, channel values, angle targets) by it.
 */
final class FriendEntry {

    /**
     * Twelve channels, as the twelve appearance styles a player's look holds and the twelve bone
     * angles a model is built with.
     */
    static FriendEntry friendTable = new FriendEntry(12);

    /** The channel ids, 0 up. */
    final int[] values;

    FriendEntry(int count) {
        this.values = new int[count];
        // Each id equals its index, so new FriendEntry(12) holds 0 to 11.
        for (int channel = 0; channel < count; channel++)
            this.values[channel] = channel;
    }
}
