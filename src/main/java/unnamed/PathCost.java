package unnamed;

/** The route finders' cost grid, and the id of the location that is picked out in the scene. */
final class PathCost {

    /** Steps from the start tile, 128 by 128 tiles around it; set to 99999999 before each search. */
    static int[][] costs = new int[128][128];

    /** Location id that the scene draws with a marker; -1 for none. */
    static int currentIndex = -1;
}
