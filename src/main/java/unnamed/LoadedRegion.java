package unnamed;

/** Values of the loaded region kept for the occluder and shader code. */
final class LoadedRegion {

    static int regionBase;
    static int regionCount;

    /** Sprites loaded with the others in SpriteTransform; null until then and after a clear. */
    static GraphicsBase[] spriteArray;
}
