/*
 * Holds one shared field of type Object that stays null until something assigns it.
 */
package unnamed;

/** The point sampler of the GPU landscape (its type is not known yet). */
final class ClientSamplers {
	static Object pointSampler;
}
