/*
 * A fixed array of 100 display name slots, each null until filled.
 */
package unnamed;

/** Display names on the ignore list, parallel to IgnoreNamesCache.ignoreNames. */
final class IgnoreNames {

    static String[] displayNames = new String[100];
}
