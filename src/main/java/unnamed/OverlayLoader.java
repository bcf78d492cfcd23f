/*
 * A single static int, zero until other code assigns it.
 */
package unnamed;

/** Width of the texture being generated; kept equal to TextureSize.sizeLimit by TextureSize.configure. */
final class OverlayLoader {

    static int sizeLimit;
}
