/*
 * Builds the lookup tables of the Whirlpool round function once, in the static initialiser, which
 * Java runs before anything reads them. An S-box is derived from two 16-entry tables. Each S-box
 * value is multiplied by the eight row coefficients into one 64-bit word, and the word's eight
 * byte rotations fill hashTables. The S-box's first 80 entries then fill the round constants.
 */
package unnamed;

/**
 * The tables of the Whirlpool hash that HashDigest runs, and some list messages. The tables:
 * hashTables[t][x] is the S-box entry x times the circulant row (1, 1, 4, 1, 8, 5, 2, 9) in
 * GF(2^8) mod x^8 + x^4 + x^3 + x^2 + 1, rotated right by 8t bits, and roundConstants[r]
 * (r = 1 to 10) takes its bytes from S-box entries 8(r - 1) to 8r - 1.
 */
final class FontSet {

    /** Messages of the ignore and friend list checks, in each language; their wording is not in this code base, so each is a blank placeholder. */
    static ItemStore messageListFull = new ItemStore("");
    static ItemStore messageAlreadyIgnored = new ItemStore("");
    static ItemStore messageFriendPrefix = new ItemStore("");
    static ItemStore messageFriendSuffix = new ItemStore("");
    static ItemStore messageSelfIgnore = new ItemStore("");

    static long[][] hashTables = new long[8][256];
    static long[] roundConstants = new long[11];

    static {
        int[] e = { 0x1, 0xb, 0x9, 0xc, 0xd, 0x6, 0xf, 0x3, 0xe, 0x8, 0x7, 0x4, 0xa, 0x2, 0x5, 0x0 };
        int[] r = { 0x7, 0xc, 0xb, 0xd, 0xe, 0x4, 0x9, 0xf, 0x6, 0x3, 0x8, 0xa, 0x2, 0x5, 0x1, 0x0 };
        // eInverse undoes e, so eInverse[e[i]] == i for every i; this works because e holds each
        // of 0 to 15 once.
        int[] eInverse = new int[16];
        for (int i = 0; i < 16; i++) {
            eInverse[e[i]] = i;
        }
        int[] sBox = new int[256];
        for (int x = 0; x < 256; x++) {
            // Each byte splits into nibbles: the high one goes through e and the low through
            // eInverse, their XOR through r, and that result is XORed back into both before a
            // final e and eInverse pass.
            int high = e[x >> 4];
            int low = eInverse[x & 0xf];
            int mix = r[high ^ low];
            sBox[x] = e[high ^ mix] << 4 | eInverse[low ^ mix];
        }
        int[] row = { 1, 1, 4, 1, 8, 5, 2, 9 };
        for (int x = 0; x < 256; x++) {
            long value = 0L;
            for (int i = 0; i < 8; i++) {
                // Shifting before each OR puts the product with row[0] in the top byte and row[7]
                // in the bottom.
                value = value << 8 | multiply(sBox[x], row[i]);
            }
            for (int t = 0; t < 8; t++) {
                // For t = 1, 0x0102030405060708 becomes 0x0801020304050607; t = 0 keeps the word
                // as it is.
                hashTables[t][x] = t == 0 ? value : value >>> 8 * t | value << 64 - 8 * t;
            }
        }
        for (int round = 1; round <= 10; round++) {
            long constant = 0L;
            for (int i = 0; i < 8; i++) {
                // roundConstants[0] is never written and stays 0; the first of the eight bytes
                // lands in the top byte.
                constant = constant << 8 | sBox[8 * (round - 1) + i];
            }
            roundConstants[round] = constant;
        }
    }

    /** a times b in GF(2^8) reduced by 0x11d. */
    private static int multiply(int a, int b) {
        // Example: 2 times 0x80 doubles a to 0x100, which reduces to 0x1d, so the result is 0x1d;
        // reducing whenever bit 8 appears keeps a, and so the product, within one byte.
        int product = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                product ^= a;
            }
            a <<= 1;
            if ((a & 0x100) != 0) {
                a ^= 0x11d;
            }
            b >>= 1;
        }
        return product;
    }
}
