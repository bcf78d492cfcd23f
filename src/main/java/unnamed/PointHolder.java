/*
 * Keeps only the x of the picked pixel; it starts at zero.
 */
package unnamed;

/** Source pixel picked by RotatedPixelSource.rotateCoordinates. */
final class PointHolder {

    static int pointX;
}
