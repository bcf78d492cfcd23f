/*
 * Builds, once at class load, a 256-entry lookup table for a bytewise CRC-64 and keeps two shared
 * click-test values beside it.
 */
package unnamed;

/**
 * Holds the CRC-64 table (reflected ECMA-182 polynomial) that the cache keys are hashed with, and
 * a few values of the click tests.
 */
class Crc64Table {
    static long[] table = new long[256];
    static int crcCounter;
    /** The least distance along an axis from the camera at which ClickTarget keeps an occluder (0 keeps every one). */
    static float threshold = 0.0F; // not in the code: chosen

    static {
        for (int index = 0; index < 256; index++) {
            long crc = index;
            for (int bit = 0; bit < 8; bit++) {
                // In the reflected form the low bit is tested and the value shifts right, so each
                // entry is its index byte run through eight bit steps.
                if ((crc & 1L) != 0L)
                    crc = crc >>> 1 ^ 0xc96c5795d7870f42L;
                else
                    crc >>>= 1;
            }
            table[index] = crc;
        }
    }
}
