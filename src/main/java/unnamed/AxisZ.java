package unnamed;

/** Holds the Z component of the vector passed to the toolkit by Transform3D.applyToolkitVector. */
final class AxisZ {

    static int value;
}
