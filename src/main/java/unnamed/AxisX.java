package unnamed;

/** Holds the X component of the vector passed to the toolkit by Transform3D.applyToolkitVector. */
final class AxisX {

    static int value;
}
