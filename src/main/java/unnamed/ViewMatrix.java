/*
 * A single static float, 0 until something sets it.
 */
package unnamed;

/** Row 1, column 0 of the view rotation that SceneNode projects camera movement with (set by SceneRotation); 0 as in the identity. */
final class ViewMatrix {

    static float m11;
}
