package unnamed;

/** Queues model angle and zoom changes of interface components. */
final class ComponentRotation {
	static int unusedOffset = 0;

	/** Queues the model angles and zoom of a component; the tick handler applies them (event 8). */
	static final void queueUpdate(int rotationX, byte guard, int zoom, int rotationY, int key) {
		TimedEffect effect = MipmapSet.getOrCreateEntry(8, 28380, key);
		effect.markForRemoval((byte) -106);
		effect.ticksRemaining = rotationX;
		effect.variantIndex = rotationY;
		effect.sequenceCount = zoom;
	}
}
