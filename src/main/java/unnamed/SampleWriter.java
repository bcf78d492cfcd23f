/*
 * Sums weighted inputs into a running total and writes that total as one byte per sample into
 * outputBuffer. The constructor fills coefficients with powers of sampleFactor. accumulate adds an
 * input scaled by one of those powers, and writeSample clamps, shifts and stores the total, then
 * seeds the next total with the sample.
 */
package unnamed;

class SampleWriter extends TimerHelper {
    static InterfaceComponent scrollWidget = null;
    static boolean[][][] visibleCells;
    private int writeIndex;
    private int[] coefficients = new int[tableSize];
    private int accumulator;
    private byte[] outputBuffer;

    @Override // unnamed.TimerHelper
    final void reset(int w00t) {
        // writeIndex restarts at 0 for a w00t of 255, and at 88 otherwise.
        this.writeIndex = 0;
        if (w00t != 255) {
            this.writeIndex = 88;
        }
        this.accumulator = 0;
    }

    public static void clearStaticCaches(byte b) {
        if (b != -99) {
            clearStaticCaches((byte) -99);
        }
        visibleCells = null;
        scrollWidget = null;
    }

    @Override // unnamed.TimerHelper
    final void accumulate(int i, int amount, boolean b) {
        // The shift by 12 divides by 4096, so a coefficient of 2048 and an amount of 100 add 50. A
        // false b drops outputBuffer.
        this.accumulator += (amount * this.coefficients[i] >> 12);
        if (!b) {
            this.outputBuffer = null;
        }
    }

    @Override // unnamed.TimerHelper
    final void writeSample(int sample) {
        this.accumulator = Math.abs(this.accumulator);
        // The magnitude is clamped to 0..4095, and >> 4 maps it to 0..255, so 4095 becomes 255,
        // which the byte cast turns into -1.
        if (this.accumulator >= 4096) {
            this.accumulator = 4095;
        }
        storeSample(sample - 23474, (byte) (this.accumulator >> 4), this.writeIndex);
        this.accumulator = sample;
    }

    void storeSample(int i, byte sample, int index) {
        this.outputBuffer[this.writeIndex++] = (byte) (127 + ClanMemberUpdate.bitAnd(127, sample >> 1));
    }

    SampleWriter(int i, int i1, int i2, int i3, int i4, float sampleFactor) {
        super(i, i1, i2, i3, i4);
        // coefficients are powers of the factor in 12-bit fixed point
        for (int index = 0; tableSize > index; index++) {
            this.coefficients[index] = (short) (int) (Math.pow(sampleFactor, index) * 4096.0d);
        }
    }
}
