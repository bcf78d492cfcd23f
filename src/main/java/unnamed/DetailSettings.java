/*
 * One shared switch, false until something sets it.
 */
package unnamed;

/** Holds the detail switch that adds flag 8 to the terrain height maps. */
final class DetailSettings {

    static boolean enabled;
}
