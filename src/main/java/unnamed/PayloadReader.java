/*
 * Exposes a single payload buffer at index 0 and returns it only when it has not expired and
 * reading has reached its length minus trailerSize; progress is reported as position over that
 * same length.
 */
package unnamed;

final class PayloadReader extends MinimapAngle {
	byte trailerSize;
	static boolean loaded = false;
	int counter;
	ByteBuffer payloadBuffer;

	@Override
	final byte[] getPayload(int index) {
		if (index != 0) {
			return null;
		}
		if (!expired && -trailerSize + payloadBuffer.payload.length <= payloadBuffer.position) {
			return payloadBuffer.payload;
		}
		throw new RuntimeException();
	}

	@Override
	final int getProgressPercent(int index) {
		if (index != 0) {
			getPayload(-78);
		}
		if (payloadBuffer == null) {
			return 0;
		}
		// Example: a 110-byte payload with a 10-byte trailer at position 50 reports 50.
		return payloadBuffer.position * 100 / (payloadBuffer.payload.length - trailerSize);
	}
}
