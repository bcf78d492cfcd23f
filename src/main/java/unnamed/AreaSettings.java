/*
 * Decodes a member index and a marker byte from a packet buffer, then passes both to a
 * ClanSettings2 through setMemberMarker. handlePacket must run first or the index sent is -1. The
 * class also holds a fixed-point fade curve.
 */
package unnamed;

final class AreaSettings extends PacketHandler3 {
	private int targetIndex = -1;
	private byte markerValue;
	static int initCounter;

	@Override
	final void handlePacket(byte i, ByteBuffer buffer) {
		try {
			if (i < -121) {
				// The reads happen only when i is below -121: a 16-bit unsigned index, then one
				// signed byte.
				this.targetIndex = buffer.readUnsignedShort(-9274);
				this.markerValue = buffer.readByte((byte) -83);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uo.A(" + i + ',' + (buffer != null ? "{...}" : "null")
					+ ')');
		}
	}

	@Override
	final void handleMessage(ClanSettings2 clansettings2, boolean bool) {
		try {
			if (!bool) this.handleMessage(null, false);
			clansettings2.setMemberMarker(this.targetIndex, this.markerValue, bool);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uo.B(" + (clansettings2 != null ? "{...}" : "null") + ','
					+ bool + ')');
		}
	}

	// Fade curve 6t^5 - 15t^4 + 10t^3 in 12-bit fixed point.
	static final int fixedPointCurve(int i, int check) {
		// a is t^3. For example, i = 2048 (t = 0.5) gives 2048 * 1024 >> 12 = 512.
		int a = (i * ((i * i) >> 12)) >> 12;
		// c is 6t^2 - 15t + 10, because 61440 and 40960 are 15 and 10 in 12-bit fixed point. At i
		// = 2048 this gives -24576 + 40960 = 16384.
		int c = ((i * (-61440 + i * 6)) >> 12) + 40960;
		// Any other check value resets initCounter to -9 but does not change the result.
		if (check != 286688876) {
			AreaSettings.initCounter = -9;
		}
		// At i = 2048 this gives 512 * 16384 >> 12 = 2048, so 0.5 maps to 0.5.
		return (a * c) >> 12;
	}

	static {
		new BitOps("game5", "Game 5", 4);
		AreaSettings.initCounter = 0;
	}
}
