/*
 * Shared static int; it keeps its value until the next write.
 */
package unnamed;

/** Holds the third value Transform3D.applyToolkitVector passes to the renderer's setFog. */
final class AxisZ {

    static int value;
}
