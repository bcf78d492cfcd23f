package unnamed;

/** Viewport origin on screen. */
final class VarpDefinition {

    static int[] viewportOrigin = new int[2];
}
