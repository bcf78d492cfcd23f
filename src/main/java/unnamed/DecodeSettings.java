/*
 * One shared static int, 0 until a thread count is stored.
 */
package unnamed;

/** Number of render threads asked for (above 1 means threaded). */
final class DecodeSettings {

    static int decodeState;
}
