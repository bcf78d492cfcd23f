/*
 * One static boolean, false until code sets it.
 */
package unnamed;

/** Whether locations of transform mode -1 are treated as mode 1. */
final class LightPreset {
    static boolean flagEnabled;
}
