package unnamed;

/** Holds the Y component of the vector passed to the toolkit by Transform3D.applyToolkitVector. */
final class AxisY {

    static int value;
}
