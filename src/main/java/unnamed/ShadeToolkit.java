/*
 * One static short array reference, null until the table is assigned.
 */
package unnamed;

/** Holds the 256-entry shade table that the game reset shares among four holders. */
final class ShadeToolkit {

    static short[] shades;
}
