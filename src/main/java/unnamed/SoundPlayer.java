/*
 * Appends sound requests to a fixed slot array shared with the code that plays them.
 */
package unnamed;

/** Queues sound effects to be played. */
final class SoundPlayer {

	/**
	 * Queues sound soundId, played loops times after delay at volume (0..255) and rate (256 is its
	 * own speed), unless sound effects are off or the queue is full; TerrainLightMap.updateSounds
	 * plays the queue.
	 */
	static final void play(int guard, int volume, int loops, int rate, int soundId, int delay) {
		// The request is skipped when the setting value is 0, loops is 0 or soundId is -1, or when
		// 50 entries are already queued. DefinitionDecoder.defaultOffset is both the count and the
		// next slot.
		if (ClientHolder.settings.clampC.getValue((byte) -80) != 0 && loops != 0 && DefinitionDecoder.defaultOffset < 50 && soundId != -1) {
			// The post-increment fills slot n and advances the count in one step.
			HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2((byte) 1, soundId, loops, delay, volume, 0, rate, null);
		}
	}

	/** Queues a sound effect of an animation frame; see play. */
	static final void queueSound(int guard, int volume, int loops, int rate, int soundId, int delay) {
		play(guard, volume, loops, rate, soundId, delay);
	}
}
