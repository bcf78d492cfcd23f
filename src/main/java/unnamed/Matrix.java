package unnamed;

/**
 * A depth surface a renderer creates for an offscreen frame, of the frame's size.
 */
interface Matrix {
}
