/*
 * Holds shared flags and a two-slot int array, all false or zero at first.
 */
package unnamed;

/** Scene loading flags and scratch values. */
final class SceneFlags {

    static boolean dirty;
    static boolean flag;
    static int[] seconds = new int[2];
}
