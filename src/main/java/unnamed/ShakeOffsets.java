/*
 * offsetX stays 0 until updated, and idsB is a fixed 32-slot array allocated at load.
 */
package unnamed;

/** The minimap's slow random angle drift (-60 to 60), and the ids of the last 32 keys handled. */
final class ShakeOffsets {

    static int offsetX;
    static int[] idsB = new int[32];
}
