/*
 * Holds one shared int, zero until some caller assigns it.
 */
package unnamed;

/** Holds one of the view values handed to the render buffer when the scene is fully redrawn. */
final class ReplyIndex {

    static int lastSound;
}
