package unnamed;

/** Camera shake offset, and the ids of the last 32 keys handled. */
final class ShakeOffsets {

    static int offsetX;
    static int[] idsB = new int[32];
}
