/*
 * Precomputes a triangular byte table of normal scale factors once at class load.
 */
package unnamed;

/**
 * Normal scale table for bump lighting, indexed by x + y * (y + 1) / 2 for gradients 0..255.
 */
final class RenderContext3Sub3 {
	/**
	 * Each entry is 255 / |(x / 256, y / 256, 1)|, the factor that brings the normal of a slope
	 * with those gradients to unit length (255 for a flat surface).
	 */
	static byte[] table = new byte[32896];

	static {
		int index = 0;
		// Row y holds y + 1 entries, so 256 rows fill 256 * 257 / 2 = 32896 slots; the (byte) cast
		// stores 255 as -1, so readers need & 0xFF to get 255 back.
		for (int y = 0; y < 256; y++) {
			for (int x = 0; x <= y; x++) {
				table[index++] = (byte) (255.0D / Math.sqrt((double) (x * x + y * y + 65536) / 65536.0D));
			}
		}
	}
}
