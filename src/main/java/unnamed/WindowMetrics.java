/*
 * One static int, zero until it is assigned.
 */
package unnamed;

/** Width of the window's client area. */
final class WindowMetrics {

    static int width;
}
