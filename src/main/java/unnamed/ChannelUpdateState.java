/*
 * Holds a tick stamp and queues component hidden-flag changes as MipmapSet entries of event 7.
 */
package unnamed;

/** Tick of the last clan channel update, and the queued hide flag of components. */
final class ChannelUpdateState {
	static int channelUpdateTick = 0;

	/** Queues a change of the component's hidden flag; the tick handler applies it (event 7). */
	static final void setHidden(boolean hidden, int guard, int key) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(7, 28380, key);
		// markForRemoval runs before the value is set, and the hidden flag travels in
		// ticksRemaining as 1 or 0 for the tick handler to read.
		effect.markForRemoval((byte) -106);
		effect.ticksRemaining = hidden ? 1 : 0;
	}
}
