/*
 * A game type record whose three fields are set in the constructor, plus static bit helpers. Eight
 * helpers return value | bits, clearBits returns value & ~bits and xorInts returns value ^ bits.
 */
package unnamed;

/**
 * A game type: siteName names its web host, displayName is shown and typeId is sent at login.
 * The statics are the bit helpers the program uses in place of the operators.
 */
final class BitOps {
    String siteName;
    String displayName;
    int typeId;
    static float[] matrix = new float[16];
    static boolean smoothingFlag;
    static Archive source;

    BitOps(String siteName, String displayName, int typeId) {
        this.siteName = siteName;
        this.displayName = displayName;
        this.typeId = typeId;
    }

    static final int bitOr(int value, int bits) {
        return value | bits;
    }

    static final int or(int value, int bits) {
        return value | bits;
    }

    static final int combine(int value, int bits) {
        return value | bits;
    }

    /**
     * The shorts are sign-extended before the or, so a negative argument sets every high bit:
     * (short) -1 | 0 gives -1.
     */
    static final int combineFlags(short value, short bits) {
        return value | bits;
    }

    static final int pack(int value, int bits) {
        return value | bits;
    }

    static final int setBit(int value, int bits) {
        return value | bits;
    }

    static final int setFlag(int value, int bits) {
        return value | bits;
    }

    static final int mapId(int id, int bits) {
        return id | bits;
    }

    /**
     * Every bit set in bits is cleared: clearBits(0b1111, 0b0101) gives 0b1010.
     */
    static final int clearBits(int value, int bits) {
        return value & ~bits;
    }

    /**
     * Applying the same bits twice gives back the original value.
     */
    static final int xorInts(int value, int bits) {
        return value ^ bits;
    }
}
