/*
 * Shared static int; it keeps its value until the next write.
 */
package unnamed;

/** Holds the second value Transform3D.applyToolkitVector passes to the renderer's setFog. */
final class AxisY {

    static int value;
}
