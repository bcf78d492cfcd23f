/*
 * Holds a string hash, a reset of two shared label strings, and two packet handlers that
 * clearState nulls.
 */
package unnamed;

final class StringHashUtils {

	static final void resetStrings(byte b) {
		LocationEntity.label = "";
		CharDecoder.text = "";
		if (b <= 46) {
			hashString(-110, null);
		}
	}

	static final int hashString(int i, String s) {
		try {
			int length = s.length();
			if (i >= -73) {
				groundItemPacket = null;
			}
			int hash = 0;
			// Computes hash*31 + char for each character, written as (hash << 5) - hash, and wraps
			// on overflow; "ab" gives 97*31 + 98 = 3105.
			for (int index = 0; index < length; index++) {
				hash = s.charAt(index) + (hash << 5) + -hash;
			}
			return hash;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "cka.B(" + i + ',' + (s != null ? "{...}" : "null") + ')');
		}
	}

	static IncomingPacketHandler groundItemPacket = new IncomingPacketHandler(7, 5);
	static int counter = 0;
	static IncomingPacketHandler otherPacket = new IncomingPacketHandler(56, -2);

	public static void clearState(int i) {
		if (i != 0) {
			groundItemPacket = null;
		}
		groundItemPacket = null;
		otherPacket = null;
	}

}
