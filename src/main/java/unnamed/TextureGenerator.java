/*
 * generate first fills a 4096-entry table of random values and a 4096-entry permutation from the
 * given Random, so the same seed and parameters always give the same bytes. For each cell it sums
 * the octaves of sample, each at its own lattice size, then normalises and clamps the result.
 * sample interpolates between the eight lattice corners around the point and wraps indices at the
 * octave's cell counts, which makes the volume tile. PermutedLattice turns a lattice point and an
 * octave into a table index through three chained permutation lookups.
 */
package unnamed;

import java.util.Random;

/**
 * Builds a volume of tiling fractal value noise, one unsigned byte per cell (x fastest, then y,
 * then z), as the GL renderer's third layered texture takes it. The cell counts are the noise
 * cells across the volume at the first octave; each further octave doubles them and multiplies
 * the amplitude by the persistence. The summed noise, scaled to -1..1 and multiplied by gain, is
 * mapped to 0..255.
 */
final class TextureGenerator {

    /** The random value at a lattice point of one octave, -1..1. */
    interface NoiseLattice {
        /**
         * Takes wrapped, non-negative lattice coordinates; the octave lets each octave see
         * different values at the same point.
         */
        float point(int x, int y, int z, int octave);
    }

    /** Random values looked up through a permutation table hashed from the point and octave. */
    private static final class PermutedLattice implements NoiseLattice {
        private final float[] lattice;
        private final int[] permutation;

        PermutedLattice(float[] lattice, int[] permutation) {
            this.lattice = lattice;
            this.permutation = permutation;
        }

        @Override
        public final float point(int x, int y, int z, int octave) {
            // Chaining through the permutation mixes the coordinates, and & 4095 keeps every index
            // inside the 4096-entry tables. The 131 per octave shifts the start, so octaves do not
            // share values.
            int hash = permutation[(x + octave * 131) & 4095];
            hash = permutation[(hash + y) & 4095];
            hash = permutation[(hash + z) & 4095];
            return lattice[hash];
        }
    }

    static final byte[] generate(float cellsX, int depth, float cellsZ, Random random, int octaves, int guard,
            int width, float cellsY, float persistence, int height, float gain) {
        float[] lattice = new float[4096];
        // nextFloat lies in 0 inclusive to 1 exclusive, so each lattice value lies from -1 up to,
        // but not including, 1.
        for (int i = 0; i < lattice.length; i++)
            lattice[i] = random.nextFloat() * 2.0F - 1.0F;
        // The permutation is drawn after the lattice from the same Random; changing this order
        // changes every output byte.
        int[] permutation = new int[4096];
        for (int i = 0; i < permutation.length; i++)
            permutation[i] = random.nextInt(4096);
        NoiseLattice points = new PermutedLattice(lattice, permutation);
        // One byte per cell, so width * height * depth must fit in an int.
        byte[] out = new byte[width * height * depth];
        int index = 0;
        for (int z = 0; z < depth; z++) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float sum = 0.0F;
                    float total = 0.0F;
                    float amplitude = 1.0F;
                    for (int octave = 0; octave < octaves; octave++) {
                        // Example: cellsX 4 at octave 2 gives 16 cells. Fractional counts are
                        // truncated, and max keeps at least 1 cell, so cellsX 0.3 at octave 0
                        // still gives 1.
                        int nx = Math.max(1, (int) (cellsX * (1 << octave)));
                        int ny = Math.max(1, (int) (cellsY * (1 << octave)));
                        int nz = Math.max(1, (int) (cellsZ * (1 << octave)));
                        // Maps each cell to 0..nx: x equal to width would land on nx, which wraps
                        // to 0, so the far edge matches the near one.
                        sum += amplitude * sample(points, (float) x * nx / width,
                                (float) y * ny / height, (float) z * nz / depth, nx, ny, nz, octave);
                        // total is the sum of the amplitudes, which makes sum / total a weighted
                        // mean in -1..1: persistence 0.5 over 3 octaves gives weights 1, 0.5 and
                        // 0.25, total 1.75.
                        total += amplitude;
                        amplitude *= persistence;
                    }
                    // A mean of 0 gives 127 at any gain. With octaves 0, total stays 0, 0/0 is
                    // NaN, and the int cast turns it into 0.
                    int value = (int) ((sum / total * gain + 1.0F) * 127.5F);
                    // Clamping matters when gain is above 1: mean 0.8 at gain 2 gives (1.6 + 1) *
                    // 127.5 = 331, cut to 255.
                    if (value < 0)
                        value = 0;
                    else if (value > 255)
                        value = 255;
                    // x runs fastest, then y, then z, so a cell sits at x + width * (y + height *
                    // z).
                    out[index++] = (byte) value;
                }
            }
        }
        return out;
    }

    /** Trilinear value noise with smoothstep weights; lattice points wrap at the cell counts. */
    static final float sample(NoiseLattice points, float x, float y, float z, int cellsX, int cellsY,
            int cellsZ, int octave) {
        // Truncation equals floor here, because generate only passes non-negative coordinates.
        int x0 = (int) x;
        int y0 = (int) y;
        int z0 = (int) z;
        // smoothstep has zero slope at 0 and at 1, so values ease in across cell edges instead of
        // bending sharply.
        float fx = smooth(x - x0);
        float fy = smooth(y - y0);
        float fz = smooth(z - z0);
        // The upper corner wraps: with 4 cells, x 3.6 gives x0 3 and x1 0.
        int x1 = (x0 + 1) % cellsX;
        int y1 = (y0 + 1) % cellsY;
        int z1 = (z0 + 1) % cellsZ;
        // Reducing x0 as well covers a coordinate that rounds up to exactly the cell count.
        x0 %= cellsX;
        y0 %= cellsY;
        z0 %= cellsZ;
        // Four interpolations along x over the cube's edges, then two along y, then one along z.
        float c00 = lerp(points.point(x0, y0, z0, octave), points.point(x1, y0, z0, octave), fx);
        float c10 = lerp(points.point(x0, y1, z0, octave), points.point(x1, y1, z0, octave), fx);
        float c01 = lerp(points.point(x0, y0, z1, octave), points.point(x1, y0, z1, octave), fx);
        float c11 = lerp(points.point(x0, y1, z1, octave), points.point(x1, y1, z1, octave), fx);
        return lerp(lerp(c00, c10, fy), lerp(c01, c11, fy), fz);
    }

    private static float smooth(float t) {
        // t = 0.25 gives 0.0625 * 2.5 = 0.15625, and t = 0.5 gives 0.5.
        return t * t * (3.0F - 2.0F * t);
    }

    private static float lerp(float a, float b, float t) {
        // t = 0 gives a and t = 1 gives b.
        return a + (b - a) * t;
    }
}
