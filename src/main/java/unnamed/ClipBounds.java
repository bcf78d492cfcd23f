/*
 * Plain data: a shared four-int array, plus start and end ints on each instance.
 */
package unnamed;

/**
 * A window of one animation channel; also holds the clip bounds (left, top, right, bottom) that
 * the occlusion debug overlay reads back from the toolkit.
 */
final class ClipBounds {
    static int[] bounds = new int[4];
    int start;
    int end;
}
