package unnamed;

/** Viewport origin on screen, and an archive whose CRC is reported. */
final class VarpDefinition {

    static int[] viewportOrigin = new int[2];
    static Archive counter;
}
