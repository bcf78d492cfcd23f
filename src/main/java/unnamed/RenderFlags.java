/*
 * Two static flags, false by default, and a slot index starting at -1.
 */
package unnamed;

/** Interface drawing flags and the last slot drawn. */
final class RenderFlags {

    static boolean clipping;
    static boolean forceUpdate;
    static int lastSlot = -1;
}
