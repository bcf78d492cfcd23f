/*
 * One static canvas dimension that the layout code sets and others read.
 */
package unnamed;

/** Height of the canvas that the last canvas layout was made for (CanvasLayout.layoutCanvas). */
final class ScreenConfig {

    static int viewWidth;
}
