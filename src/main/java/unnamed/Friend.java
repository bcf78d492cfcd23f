/*
 * A linked entry for a named player, holding a world id and a creation time
 * (ClientState3.getAdjustedTime divided by 1000); a static helper flushes
 * SceneFinisher.refreshQueue.
 */
package unnamed;

final class Friend extends LinkedEntry {
	String username;
	short worldId;
	int timestamp;
	static byte flagByte;
	/** This player's rank in the current friends chat channel. */
	static byte ownChannelRank;

	static final void updateFriendList(int i) {
		if (i != 1000)
			flagByte = (byte) 108;
		SceneFinisher.refreshQueue.flush((byte) 89);
	}

	Friend(String string, int i) {
		try {
			timestamp = (int) (ClientState3.getAdjustedTime(8) / 1000L);
			this.username = string;
			worldId = (short) i;
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "jg.<init>(" + (string != null ? "{...}" : "null") + ',' + i + ')');
		}
	}
}
