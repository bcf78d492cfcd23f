/*
 * Fills a byte buffer with every sample written twice, scaled by 3 * v >> 5; buildRowBuffer
 * allocates two bytes per row, width and channel slot before fillRows runs.
 */
package unnamed;

final class DoubledRowRenderer extends SoundEnvelope {

	private byte[] rowBuffer;

	public DoubledRowRenderer() {
		super(8, 5, 8, 8, 2, 0.1F, 0.55F, 3.0F);
	}

	@Override
	final void writeByte(int guard, byte value, int index) {
		if (guard != 31028)
			writeByte(89, (byte) 118, 9);
		int offset = index * 2;
		int sample = value & 0xff;
		// Sample 255 becomes 765 >> 5 = 23.
		rowBuffer[offset++] = (byte) (3 * sample >> 5);
		rowBuffer[offset] = (byte) (3 * sample >> 5);
	}

	final byte[] buildRowBuffer(int width, int guard, int height, int channels) {
		rowBuffer = new byte[height * (width * channels * 2)];
		fillRows(false, height, width, channels);
		if (guard != 5714)
			return null;
		return rowBuffer;
	}

}
