/*
 * One static RenderTarget, null until other code assigns it.
 */
package unnamed;

/** The transform the interface item models are placed with. */
final class TransformHolder {

    static RenderTarget modelTransform;
}
