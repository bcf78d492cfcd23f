/*
 * Holds a single static particle count, which starts at 0.
 */
package unnamed;

/** The most particles that may be active at once, 0 for no limit shown. */
final class ParticleLimit {
	static int particleCount = 0;
}
