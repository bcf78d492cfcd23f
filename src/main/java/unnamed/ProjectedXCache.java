/*
 * The array starts empty, so it holds no vertices until it is replaced.
 */
package unnamed;

/** Projected x of each landscape vertex; grown as needed. */
final class ProjectedXCache {

    static int[] projectedX = new int[0];
}
