/*
 * The array starts empty, so it holds no vertices until it is replaced.
 */
package unnamed;

/** Projected y of each landscape vertex; grown with ProjectedXCache.projectedX. */
final class ProjectedYCache {

    static int[] projectedY = new int[0];
}
