/*
 * Builds, when the class loads, a jagged table of thread names with counts[row] entries in each
 * row.
 */
package unnamed;

/** Names of the tile loader threads, one row per decode state from 2 up (4, 6 and 8 loaders). */
final class LoaderConfig {

    static String[][] names = buildNames(new int[] {4, 6, 8});

    private static String[][] buildNames(int[] counts) {
        String[][] rows = new String[counts.length][];
        for (int row = 0; row < counts.length; row++) {
            rows[row] = new String[counts[row]];
            for (int index = 0; index < counts[row]; index++) {
                // Numbering starts again in each row, so row 0 holds tl0 to tl3 and row 2 holds
                // tl0 to tl7.
                rows[row][index] = "tl" + index;
            }
        }
        return rows;
    }
}
