/*
 * Pairs a loader slot with a name that is fixed at construction.
 */
package unnamed;

/**
 * A named tile loader slot of the multi-threaded scene loader; the names come per thread count
 * from the loader configuration.
 */
final class TileLoader {
	String name;

	TileLoader(String name) {
		this.name = name;
	}
}
