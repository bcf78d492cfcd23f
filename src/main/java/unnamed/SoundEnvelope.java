/*
 * Generates a noise volume that is the same on every run for the same parameters. The constructor
 * fills a 4096-entry table from a seeded Random, and point hashes lattice coordinates into that
 * table. fillRows sums octaves of TextureGenerator.sample over every cell, passing this object as
 * the lattice source. Each result goes cell by cell to writeByte, which subclasses implement.
 */
package unnamed;

import java.util.Random;

/**
 * Fills a width x height x depth volume with tiling fractal value noise and hands each cell to
 * writeByte as an unsigned byte. The lattice sizes are the noise cells across the volume at the
 * first octave; each further octave multiplies them by the lacunarity and the amplitude by the
 * persistence. The summed noise, scaled to -1..1, is shifted by offset and multiplied by gain
 * before it is mapped to 0..255.
 */
abstract class SoundEnvelope implements TextureGenerator.NoiseLattice {
	private final int latticeX;
	private final int octaves;
	private final int latticeY;
	private final int latticeZ;
	private final int lacunarity;
	private final float offset;
	private final float persistence;
	private final float gain;
	/**
	 * The size 4096 matches the & 4095 mask in point.
	 */
	private final float[] lattice = new float[4096];

	/** Receives cell index (x + width * (y + height * z)) with its value; tag is 31028. */
	abstract void writeByte(int tag, byte value, int index);

	/** Generates the whole volume, cell by cell, into writeByte. */
	final void fillRows(boolean unused, int height, int width, int depth) {
		int index = 0;
		for (int z = 0; z < depth; z++) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					float sum = 0.0F;
					float amplitude = 1.0F;
					float total = 0.0F;
					int cellsX = latticeX;
					int cellsY = latticeY;
					int cellsZ = latticeZ;
					for (int octave = 0; octave < octaves; octave++) {
						sum += amplitude * TextureGenerator.sample(this, (float) x * cellsX / width,
								(float) y * cellsY / height, (float) z * cellsZ / depth, cellsX, cellsY, cellsZ, octave);
						total += amplitude;
						amplitude *= persistence;
						cellsX *= lacunarity;
						cellsY *= lacunarity;
						cellsZ *= lacunarity;
					}
					// total is the sum of the amplitudes, e.g. 1 + 0.5 + 0.25 = 1.75 for three
					// octaves at persistence 0.5, so the division does not depend on the number of
					// octaves. With zero octaves total is 0, the level is NaN and the int cast
					// gives 0.
					float level = (sum / total + offset) * gain;
					// Maps -1 to 0, 0 to 127 and 1 to 255; the clamp below catches levels pushed
					// past plus or minus 1 by offset and gain.
					int value = (int) ((level + 1.0F) * 127.5F);
					if (value < 0) {
						value = 0;
					} else if (value > 255) {
						value = 255;
					}
					// Values above 127 become negative bytes (200 becomes -56), so a receiver
					// masks with 0xFF to get back 0..255.
					writeByte(31028, (byte) value, index++);
				}
			}
		}
	}

	/** The lattice value at a point, hashed from the point and octave. */
	public final float point(int x, int y, int z, int octave) {
		int hash = x * 73856093 ^ y * 19349663 ^ z * 83492791 ^ octave * 0x9e3779b1;
		// Folding the high bits down before masking spreads the hash, and the mask keeps the index
		// within 0..4095 even when hash is negative.
		return lattice[(hash ^ hash >>> 12) & 4095];
	}

	SoundEnvelope(int latticeX, int octaves, int latticeY, int latticeZ, int lacunarity, float offset,
			float persistence, float gain) {
		this.latticeX = latticeX;
		this.octaves = octaves;
		this.latticeY = latticeY;
		this.latticeZ = latticeZ;
		this.lacunarity = lacunarity;
		this.offset = offset;
		this.persistence = persistence;
		this.gain = gain;
		// The seed uses only latticeX and octaves, so equal values of those two give the same
		// table whatever the other parameters are.
		Random random = new Random(latticeX * 31 + octaves);
		for (int i = 0; i < lattice.length; i++) {
			lattice[i] = random.nextFloat() * 2.0F - 1.0F;
		}
	}
}
