/*
 * A single static ground switch that starts false until set.
 */
package unnamed;

/** Holds the ground switch; while it is off the terrain height maps get flag 32. */
final class GroundSettings {

    static boolean enabled;
}
