/*
 * A single static RenderContext2 reference, null by default.
 */
package unnamed;

/** Holds the RenderContext2 loader built at startup. */
final class RenderContextHolder {

    static RenderContext2 renderContext2;
}
