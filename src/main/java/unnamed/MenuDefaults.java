/*
 * Two static ints, both starting at -1.
 */
package unnamed;

/** Default cursor and slot for menu options without their own. */
final class MenuDefaults {

    static int defaultValue = -1;
    static int defaultIndex = -1;
}
