package unnamed;

/** Loose values: the selected item slot, an animation frame bound, and a row buffer. */
final class TextureLoader4 {

    static int lastSceneX;
    static int lastAnimFrame;
    static int[] rowBufferE;
}
