package unnamed;

/**
 * Queues a scroll position for a component; the tick handler applies queued changes of group 12.
 */
final class SpawnUtil {
	static final void spawnAt(int guard, int interfaceHash, int value) {
		TimedEffect entry = MipmapSet.getOrCreateEntry(12, 28380, interfaceHash);
		entry.markForRemoval((byte) -106);
		entry.ticksRemaining = value;
	}
}
