/*
 * One shared static int, which DefaultCodes reads as a sprite group id.
 */
package unnamed;

/** Holds the archive group id of a sprite group loaded at startup. */
final class DebugSettings {

    static int debugCode = 5; // not in the code: chosen (sprite group id)
}
