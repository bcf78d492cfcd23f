/*
 * Holds a float surface of width times height values and some shared scene statics, and sorts
 * names together with a parallel index array.
 */
package unnamed;

/**
 * Depth surface of the software renderer: faceCount by vertexCount depth values. The statics
 * sort names together with a parallel index array and hold scene grids.
 */
final class SortUtil implements Matrix {
    int faceCount;
    int vertexCount;
    float[] floatValues;
    static long[][][] longGrid;
    static LinkedQueue queue = new LinkedQueue();
    static int sceneHeight;
    static int changeCount;
    static int swapCount;

    /**
     * faceCount stores the width and vertexCount the height, and floatValues has one entry per
     * cell, so 4 by 3 gives 12.
     */
    SortUtil(int width, int height) {
        this.faceCount = width;
        this.vertexCount = height;
        this.floatValues = new float[width * height];
    }

    /**
     * Sorts names into ascending order, ignoring case, and moves the entries of indices in step.
     */
    static final void sort(boolean guard, String[] names, int[] indices) {
        // Each pass of this bubble sort moves the largest remaining name to end, and a pass
        // without a swap stops the sort early. An empty or one-name array skips the loop.
        for (int end = names.length - 1; end > 0; end--) {
            boolean swapped = false;
            for (int index = 0; index < end; index++) {
                // Only strictly greater pairs swap, so names equal ignoring case keep their order.
                // For example, [b, A, c] with [0, 1, 2] becomes [A, b, c] with [1, 0, 2].
                if (names[index].compareToIgnoreCase(names[index + 1]) > 0) {
                    String name = names[index];
                    names[index] = names[index + 1];
                    names[index + 1] = name;
                    // indices must be at least as long as names.
                    int value = indices[index];
                    indices[index] = indices[index + 1];
                    indices[index + 1] = value;
                    swapped = true;
                }
            }
            if (!swapped)
                break;
        }
    }
}
