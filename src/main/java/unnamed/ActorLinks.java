/*
 * A static counter with no initializer, so it starts at zero.
 */
package unnamed;

/**
 * Number of actor pairs whose link the overlays draw.
 */
final class ActorLinks {
	static int lastUpdate;
}
