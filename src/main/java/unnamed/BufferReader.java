/*
 * Resamples signed 8-bit audio by the reduced ratio outputRate / inputRate. It uses a precomputed
 * table with one row per input phase, each row holding 14 taps of a windowed-sinc filter in 16.16
 * fixed point. The constructor builds the table only when the two rates differ. readBytes, readInt
 * and readSmart each test table for null and return their input unchanged when it is null, so
 * equal rates cost nothing. Static flags of the menu code and a copy of SlotEntry.all are exposed
 * here as well.
 */
package unnamed;

/**
 * Converts 8-bit sample data from one sample rate to another with a windowed-sinc filter of 14
 * taps, and scales rates and positions to match; also holds a few flags of the menu code.
 */
final class BufferReader {
    static boolean menuInverted;
    static boolean groupedMode;
    private int inputRate;
    private int outputRate;
    private int[][] table;

    BufferReader(int inputRate, int outputRate) {
        if (inputRate != outputRate) {
            // Reducing by the greatest common divisor keeps the table small: 22050 to 44100
            // becomes 1 to 2, which needs a single row.
            int divisor = greatestCommonDivisor(inputRate, outputRate);
            inputRate /= divisor;
            outputRate /= divisor;
            this.inputRate = inputRate;
            this.outputRate = outputRate;
            this.table = new int[inputRate][14];
            for (int phase = 0; phase < inputRate; phase++) {
                int[] row = this.table[phase];
                // The sinc peak for this phase sits between taps 6 and 7, shifted by the fraction
                // phase / inputRate.
                double centre = 6.0 + (double) phase / (double) inputRate;
                // Only taps inside the 14-entry row are filled; the rest of the row stays 0.
                int start = (int) Math.floor(centre - 7.0 + 1.0);
                if (start < 0)
                    start = 0;
                int end = (int) Math.ceil(centre + 7.0);
                if (end > 14)
                    end = 14;
                double gain = (double) outputRate / (double) inputRate;
                for (; start < end; start++) {
                    double x = ((double) start - centre) * Math.PI;
                    double value = gain;
                    // Near x = 0, sin(x)/x is 1, so the value is left at gain instead of dividing
                    // by a tiny number.
                    if (x < -1.0E-4 || x > 1.0E-4)
                        value *= Math.sin(x) / x;
                    // The 0.54 + 0.46 cos term is a Hamming-style window that tapers the sinc
                    // towards the ends of the row.
                    value *= 0.54 + 0.46 * Math.cos(((double) start - centre) * 0.2243994752564138);
                    // Scale to 16.16 fixed point and round to the nearest integer.
                    row[start] = (int) Math.floor(value * 65536.0 + 0.5);
                }
            }
        }
    }

    private static int greatestCommonDivisor(int a, int b) {
        while (b != 0) {
            int rest = a % b;
            a = b;
            b = rest;
        }
        return a;
    }

    /**
     * Returns the samples converted to the output rate; the array itself when the rates are equal.
     */
    final byte[] readBytes(int guard, byte[] samples) {
        if (this.table != null) {
            // The extra 14 slots hold the taps of the last input samples that spill past the
            // scaled length.
            int length = (int) ((long) samples.length * (long) this.outputRate / (long) this.inputRate) + 14;
            int[] sums = new int[length];
            int position = 0;
            int phase = 0;
            for (int index = 0; index < samples.length; index++) {
                int sample = samples[index];
                int[] row = this.table[phase];
                for (int tap = 0; tap < 14; tap++)
                    sums[position + tap] += sample * row[tap];
                // phase accumulates outputRate, and whole multiples of inputRate move the output
                // position on; with a 1 to 2 ratio, phase becomes 2, step is 2 and phase returns
                // to 0.
                phase += this.outputRate;
                int step = phase / this.inputRate;
                position += step;
                phase -= step * this.inputRate;
            }
            samples = new byte[length];
            for (int index = 0; index < length; index++) {
                // Round the 16.16 sum back to an integer, then clamp it to the signed byte range.
                int value = sums[index] + 32768 >> 16;
                if (value < -128)
                    samples[index] = -128;
                else if (value > 127)
                    samples[index] = 127;
                else
                    samples[index] = (byte) value;
            }
        }
        return samples;
    }

    /**
     * Scales a sample rate by the conversion ratio.
     */
    final int readInt(boolean guard, int rate) {
        if (this.table != null)
            rate = (int) ((long) rate * (long) this.outputRate / (long) this.inputRate);
        return rate;
    }

    /**
     * Scales a sample position by the conversion ratio; the filter delays the output by six samples.
     */
    final int readSmart(byte guard, int position) {
        if (this.table != null)
            position = (int) ((long) position * (long) this.outputRate / (long) this.inputRate) + 6;
        return position;
    }

    /**
     * Returns every slot entry made so far, in the order they were made.
     */
    static final SlotEntry[] getSlots(boolean guard) {
        return SlotEntry.all.clone();
    }
}
