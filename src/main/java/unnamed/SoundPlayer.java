package unnamed;

/** Queues sound effects to be played. */
final class SoundPlayer {

	/** Queues sound soundId, played loops times after delay, unless sound effects are off or the queue is full. */
	static final void play(int guard, int pan, int loops, int volume, int soundId, int delay) {
		if (ClientHolder.settings.clampC.getValue((byte) -80) != 0 && loops != 0 && DefinitionDecoder.defaultOffset < 50 && soundId != -1) {
			HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2((byte) 1, soundId, loops, delay, pan, 0, volume, null);
		}
	}

	/** Queues a sound effect of an animation frame; see play. */
	static final void queueSound(int guard, int pan, int loops, int volume, int soundId, int delay) {
		play(guard, pan, loops, volume, soundId, delay);
	}
}
