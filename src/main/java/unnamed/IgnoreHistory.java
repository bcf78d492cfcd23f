/*
 * A fixed array of 100 name slots, each null until filled.
 */
package unnamed;

/** Previous names of the ignored players, parallel to IgnoreNamesCache.ignoreNames. */
final class IgnoreHistory {

    static String[] previousNames = new String[100];
}
