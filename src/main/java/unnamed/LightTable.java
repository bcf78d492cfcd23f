/*
 * One static width, 0 until code assigns it.
 */
package unnamed;

/** Width the cached scene view is drawn at. */
final class LightTable {

    static int drawWidth;
}
