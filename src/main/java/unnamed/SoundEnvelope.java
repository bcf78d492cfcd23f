package unnamed;

import java.util.Random;

/**
 * Fills a width x height x depth volume with tiling fractal value noise and hands each cell to
 * writeByte as an unsigned byte. The lattice sizes are the noise cells across the volume at the
 * first octave; each further octave multiplies them by the lacunarity and the amplitude by the
 * persistence. The summed noise, scaled to -1..1, is shifted by offset and multiplied by gain
 * before it is mapped to 0..255.
 */
abstract class SoundEnvelope {
	private final int latticeX;
	private final int octaves;
	private final int latticeY;
	private final int latticeZ;
	private final int lacunarity;
	private final float offset;
	private final float persistence;
	private final float gain;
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
						sum += amplitude * sample((float) x * cellsX / width, (float) y * cellsY / height,
								(float) z * cellsZ / depth, cellsX, cellsY, cellsZ, octave);
						total += amplitude;
						amplitude *= persistence;
						cellsX *= lacunarity;
						cellsY *= lacunarity;
						cellsZ *= lacunarity;
					}
					float level = (sum / total + offset) * gain;
					int value = (int) ((level + 1.0F) * 127.5F);
					if (value < 0) {
						value = 0;
					} else if (value > 255) {
						value = 255;
					}
					writeByte(31028, (byte) value, index++);
				}
			}
		}
	}

	/** Trilinear value noise with smoothstep weights; lattice points wrap at the cell counts. */
	private final float sample(float x, float y, float z, int cellsX, int cellsY, int cellsZ, int octave) {
		int x0 = (int) x;
		int y0 = (int) y;
		int z0 = (int) z;
		float fx = smooth(x - x0);
		float fy = smooth(y - y0);
		float fz = smooth(z - z0);
		int x1 = (x0 + 1) % cellsX;
		int y1 = (y0 + 1) % cellsY;
		int z1 = (z0 + 1) % cellsZ;
		x0 %= cellsX;
		y0 %= cellsY;
		z0 %= cellsZ;
		float c00 = lerp(point(x0, y0, z0, octave), point(x1, y0, z0, octave), fx);
		float c10 = lerp(point(x0, y1, z0, octave), point(x1, y1, z0, octave), fx);
		float c01 = lerp(point(x0, y0, z1, octave), point(x1, y0, z1, octave), fx);
		float c11 = lerp(point(x0, y1, z1, octave), point(x1, y1, z1, octave), fx);
		return lerp(lerp(c00, c10, fy), lerp(c01, c11, fy), fz);
	}

	private final float point(int x, int y, int z, int octave) {
		int hash = x * 73856093 ^ y * 19349663 ^ z * 83492791 ^ octave * 0x9e3779b1;
		return lattice[(hash ^ hash >>> 12) & 4095];
	}

	private static float smooth(float t) {
		return t * t * (3.0F - 2.0F * t);
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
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
		Random random = new Random(latticeX * 31 + octaves);
		for (int i = 0; i < lattice.length; i++) {
			lattice[i] = random.nextFloat() * 2.0F - 1.0F;
		}
	}
}
