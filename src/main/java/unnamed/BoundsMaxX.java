/*
 * Static tables: a 256-step sine scaled by 4096 that stays null until
 * EncodedRegion.buildSinCosTables runs, the 25 skill levels, and two counters.
 */
package unnamed;

/** The sine table (256 steps, scaled by 4096), the skill levels, and loose counters. */
final class BoundsMaxX {

    /** Built together with NativeHandle.cosTable by EncodedRegion.buildSinCosTables. */
    static int[] sinTable;

    /** Current level of each of the 25 skills. */
    static int[] values = new int[25];

    static int value;
    static int counter;
}
