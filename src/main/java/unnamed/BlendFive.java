/*
 * Static slots: the renderer viewport as four ints, the focused menu index and one texture combine
 * mode object.
 */
package unnamed;

/** The viewport rectangle read back from the renderer, the focused menu index, and a combine mode. */
final class BlendFive {

    /** x, y, width and height of the viewport. */
    static int[] viewport = new int[4];
    static int focusIndex = -1;
    static EnvironmentTables modeE = new EnvironmentTables();
}
