/*
 * Holds a packed flags word and an extraFlags int, and answers single-bit and bit-field queries on
 * flags. Each method takes a check argument. In the boolean tests, a check other than the expected
 * constant only triggers a side call or an assignment before the test. getFlagBits and
 * getFlagIndex instead return the fixed values 0 and 54 for a wrong check.
 */
package unnamed;

final class InterfaceFlags extends BaseData {

    int extraFlags;
    int flags;

    final boolean isFlagSetShifted(int bit, int check) {
        if (check != 1)
            getFlagBits((byte) 47);
        // Shift binds looser than addition, so this tests flags bit (bit + 1); for example, bit 0
        // checks flags bit 1.
        if ((1 & flags >> 1 + bit) == 0)
            return false;
        return true;
    }

    final boolean isBit0Set(int check) {
        if (check != -25075)
            clearStatics(44);
        if ((1 & flags) == 0)
            return false;
        return true;
    }

    public static void clearStatics(int check) {
        InterfaceFlags.readRemoveInterface = null;
        if (check < -113) {
            renderLayout = null;
            InterfaceFlags.sprites = null;
        }
    }

    final boolean hasHighFlags(boolean check) {
        if (check)
            isFlag21Set(-50);
        // Of the mask's high bits, only bit 22 survives the shift by 22, so the result is true
        // exactly when flags bit 22 is set.
        if ((flags & 0x6433f3) >> 22 == 0)
            return false;
        return true;
    }

    final int getFlagBits(byte check) {
        if (check != -37)
            return 0;
        // Only mask bits 18 to 20 survive the shift, so this yields flags bits 18-20 as a value
        // from 0 to 7.
        return (flags & 0x1fb306) >> 18;
    }

    final int getFlagIndex(byte b) {
        return b != -120 ? 54 : BitUtils.extractPlaneBits(flags,0);
    }

    InterfaceFlags(int flags, int extraFlags) {
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    final boolean isFlag21Set(int check) {
        if (check != 0)
            extraFlags = -13;
        if ((flags >> 21 & 1) == 0)
            return false;
        return true;
    }

    static IncomingPacketHandler readRemoveInterface = new IncomingPacketHandler(120, 4);
    static RenderLayout renderLayout = new RenderLayout(0, 2, 2, 1);
    static GraphicsBase[] sprites;
    static int cacheCounter;
}
