/*
 * Static helpers test whether a character is printable and rescale a packed shade value, while
 * each instance hit-tests scaled capsule areas before asking its scene entity to place at a point.
 */
package unnamed;

final class PlayerSettings extends BaseState {

    static int sleepTimer = 0;
    static float baseScale;
    static short maxValue = 256;
    SceneEntity3 sceneEntity;
    static IncomingPacketHandler readConfig2 = new IncomingPacketHandler(52, 6);
    static InterfaceComponent[][] childInterfaces;
    boolean enabled;
    CapsuleHitArea[] hitAreas;
    static int cycleCounter = 0;
    static int lastWorldId = 0;
    static int[] friendWorldIds = new int[200];

    public static void reset(byte b) {
        readConfig2 = null;
        childInterfaces = (InterfaceComponent[][]) null;
        if (b <= 28)
            friendWorldIds = null;
        friendWorldIds = null;
    }

    static final boolean isPrintableChar(char c, int i) {
        if (i <= 43)
            cycleCounter = -44;
        if (c < 32 || c > 126) {
            // ~c >= -256 means c <= 255, so codes 160 to 255 pass.
            if (c >= 160 && ~c >= -256)
                return true;
            // ~c == -n is the same as c == n - 1, so the accepted extras are 8364, 338, 8212, 339
            // and 376.
            if (c == 8364 || ~c == -339 || ~c == -8213 || ~c == -340 || c == 376)
                return true;
            return false;
        }
        return true;
    }

    static final int scaleShade(int shadeValue, int brightness, int marker) {
        if (marker != 9204)
            cycleCounter = 124;
        if (shadeValue == -2)
            return 12345678;
        if (shadeValue == -1) {
            if (brightness < 2)
                brightness = 2;
            else if (brightness > 126)
                brightness = 126;
            return brightness;
        }
        // The low 7 bits are scaled by brightness / 128, clamped to 2..126 and put back over the
        // untouched upper bits: 0x1234 with brightness 64 gives 52 * 64 >> 7 = 26 plus 0x1200, so
        // 4634.
        int scaled = (shadeValue & 0x7f) * brightness >> 7;
        if (scaled < 2)
            scaled = 2;
        else if (scaled > 126)
            scaled = 126;
        return scaled + (shadeValue & 0xff80);
    }

    /**
     * Only mode 126 or 127 can succeed; returns true at the first area containing (x, y), with
     * radius shifted left by the entity's flag value, where the entity also accepts placement.
     */
    final boolean canMoveTo(int y, RenderContext3 renderer, int x, byte mode) {
        try {
            if (mode <= 125)
                return false;
            int shift = sceneEntity.getFlags((byte) -11);
            if (hitAreas != null) {
                for (int index = 0; hitAreas.length > index; index++) {
                    // temporarily scale the radius for the test, then restore it
                    hitAreas[index].radius <<= shift;
                    // Restoring on both paths keeps each radius unchanged between calls; otherwise
                    // it would grow with every test.
                    if (hitAreas[index].containsPoint(x, y) && sceneEntity.tryPlace(x, 0, renderer, y)) {
                        hitAreas[index].radius >>= shift;
                        return true;
                    }
                    hitAreas[index].radius >>= shift;
                }
                return false;
            }
            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "sda.A(" + y + ',' + (renderer != null ? "{...}" : "null") + ',' + x + ',' + mode + ')');
        }
    }
}
