/*
 * One static field holding the fonts object, null until something assigns it.
 */
package unnamed;

/** Holds the font loader built at startup. */
final class FontHolder {

    static Fonts cache;
}
