package unnamed;

/**
 * Particle emitter definition: spawn timing and rate, spread, the ranges each new particle's
 * size, life, rotation and colour are drawn from, its texture and blending, and the emitter to
 * use instead at low detail (lowDetailId, -1 for none).
 */
final class EmitterConfig {
	int minDepth;
	int loopLength = -1;
	boolean repeat;
	int delay;
	boolean activeAfterDelay;
	int spreadXMin;
	int spreadXMax;
	int spreadYMin;
	int spreadYMax;
	int spawnRateMin;
	int spawnRateMax;
	int sizeMin;
	int sizeMax;
	int lifeMin;
	int lifeMax;
	int rotMin;
	int rotMax;
	boolean interpolateColour;
	int alphaMin;
	int alphaRange;
	int redMin;
	int redRange;
	int greenMin;
	int greenRange;
	int blueMin;
	int blueRange;
	int textureId = -1;
	boolean keepTexture;
	boolean additive;
	boolean fadeOut;
	int lowDetailId = -1;
	/** Unit steps an emitter runs once after its animator asks for a build, before normal updates. */
	int warmupSteps;
}
