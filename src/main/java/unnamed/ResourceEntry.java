/*
 * Pairs an immutable record of three strings with a shared two-dimensional grid, which prepare
 * wipes to nulls in place.
 */
package unnamed;

/**
 * One entry of the news list, made of three consecutive lines; also holds the grid of environment
 * settings of the scene's areas.
 */
final class ResourceEntry {
    static EnvironmentSettings[][] environmentGrid;
    final String title;
    final String date;
    final String text;

    ResourceEntry(String title, String date, String text) {
        this.title = title;
        this.date = date;
        this.text = text;
    }

    /**
     * Empties every cell of the environment grid, so each area falls back to the default settings
     * until its own are set.
     */
    static final void prepare(int guard) {
        // When the grid was never built it stays null and nothing is done.
        if (environmentGrid == null)
            return;
        for (int x = 0; x < environmentGrid.length; x++) {
            // Each row's own length is used, so ragged rows are cleared fully. The arrays
            // themselves are kept and only their cells are emptied.
            for (int y = 0; y < environmentGrid[x].length; y++)
                environmentGrid[x][y] = null;
        }
    }
}
