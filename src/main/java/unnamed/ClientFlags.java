/*
 * Two statics with no code, an Archive slot and a boolean; the archive starts null.
 */
package unnamed;

/** Archive 24, loaded during start-up, and a switch. */
final class ClientFlags {

    static Archive archive24;
    static boolean disableA;
}
