/*
 * Copies the slice only when it does not start at 0, feeds it to a fresh HashDigest and returns a
 * new 64-byte result.
 */
package unnamed;

/** Digests of cache data, checked against the hashes of the reference table. */
final class DigestUtil {

	/** Returns the 64-byte digest of length bytes of data from offset. */
	static final byte[] hashBlock(int offset, byte[] data, int length, int guard) {
		byte[] input;
		if (offset == 0) {
			input = data;
		} else {
			input = new byte[length];
			System.arraycopy(data, offset, input, 0, length);
		}
		HashDigest digest = new HashDigest();
		digest.reset(8);
		// The length is passed in bits, so 100 bytes gives 800.
		digest.update((long) length * 8L, input, (byte) -84);
		byte[] result = new byte[64];
		digest.finish(20016, 0, result);
		return result;
	}
}
