/*
 * One static int that the map loading code reads and writes.
 */
package unnamed;

/** Build mode of the map that is loaded; -1 before the first map. */
final class ModeTracker {

    static int currentMode = -1;
}
