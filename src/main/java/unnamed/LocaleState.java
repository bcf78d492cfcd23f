/*
 * Holds per-instance animation, clipping and loading fields plus shared statics such as the locale
 * codes; clearStatics nulls the statics and clearReferences nulls the instance references.
 */
package unnamed;

final class LocaleState extends BaseData {

    int frameDelay;
    int frameIndex;
    static IncomingPacketHandler packetHandler = new IncomingPacketHandler(15, 7);
    int loadState = 0;
    static int loadCounter = 0;
    ByteRange data;
    int widthHint;
    int heightHint;
    int offsetX;
    int offsetY;
    int flags;
    int colorIndex;
    int opacity;
    int speed;
    int lastTick;
    int retryCount;
    TerrainDecoder terrain;
    AnimationRef animation;
    int clipLeft;
    int clipTop;
    int clipRight;
    int clipBottom;
    static String[] locales = {"en", "de", "fr", "pt", "nl"};
    FileRegistry registry;
    static Hasher hasher = new Hasher(8);

    public static void clearStatics(byte b) {
        // An argument of 17 or less causes one extra call with 65, which does not recurse again;
        // both paths end with the same three fields null.
        if (b <= 17) {
            clearStatics((byte) 65);
        }
        hasher = null;
        locales = null;
        packetHandler = null;
    }

    final void clearReferences(int i) {
        this.registry = null;
        this.animation = null;
        // The data field ends null whatever i is.
        if (i != 7) this.data = null;
        this.data = null;
        this.terrain = null;
    }
}
