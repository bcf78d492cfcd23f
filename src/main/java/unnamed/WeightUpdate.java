/*
 * Packet handler that reads an int weight and a long timestamp from a buffer, then stores them in
 * clan settings as a long attribute under the constant 1073741823.
 */
package unnamed;

final class WeightUpdate extends PacketHandler3 {
	private long timestamp;

	@Override
	final void handlePacket(byte dummy, ByteBuffer buffer) {
		try {
			// The int is read before the long, matching their order in the buffer.
			weight = buffer.readInt(0);
			if (dummy > -121) {
				handlePacket((byte) -67, null);
			}
			timestamp = buffer.readLong((byte) 0);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("fa.A(" + dummy + ',' + (buffer != null ? "{...}" : "null") + ')'));
		}
	}

	public static void releaseReadBuffer(int dummy) {
		readPlayerWeight = null;
		if (dummy > -76) {
			releaseReadBuffer(-37);
		}
	}

	@Override
	final void handleMessage(ClanSettings2 settings, boolean dummy) {
		try {
			if (!dummy) {
				handlePacket((byte) 56, null);
			}
			// Uses the values from the last handlePacket; before any packet arrives, both are 0.
			settings.setLongAttribute(weight, 1073741823, timestamp);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("fa.B(" + (settings != null ? "{...}" : "null") + ',' + dummy + ')'));
		}
	}
	private int weight;
	static IncomingPacketHandler readPlayerWeight = new IncomingPacketHandler(91, 2);
	static int lastValue = 0;
}
