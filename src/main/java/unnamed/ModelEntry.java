package unnamed;

/**
 * A slot of a particle system's table: a point sprite the renderer draws from the scene list
 * while it still has the emitter that made it.
 */
final class ModelEntry extends SoundSynthesizer {
	ParticleEmitter model;

	/** Leaves the scene list and drops the emitter, so the slot is no longer drawn. */
	final void dispose() {
		unlink((byte) 0);
		model = null;
	}
}
