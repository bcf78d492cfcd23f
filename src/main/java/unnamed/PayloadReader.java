package unnamed;

final class PayloadReader extends MinimapAngle {
	byte trailer;
	static boolean loaded = false;
	int counter;
	ByteBuffer buffer;

	@Override
	final byte[] getPayload(int index) {
		if (index != 0) {
			return null;
		}
		// The payload is returned only once position reaches its length minus the trailer bytes.
		if (!expired && -trailer + buffer.payload.length <= buffer.position) {
			return buffer.payload;
		}
		throw new RuntimeException();
	}

	@Override
	final int getProgressPercent(int index) {
		if (index != 0) {
			getPayload(-78);
		}
		if (buffer == null) {
			return 0;
		}
		// For example, length 110, trailer 10 and position 50 give 50. Integer division truncates.
		return buffer.position * 100 / (buffer.payload.length - trailer);
	}
}
