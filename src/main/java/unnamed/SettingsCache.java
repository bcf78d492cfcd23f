/*
 * One static int that starts at 0, not -1, until a reset sets it.
 */
package unnamed;

/** Holds the index of the last chosen login setting; -1 after a scene reset. */
final class SettingsCache {

    static int lastIndex;
}
