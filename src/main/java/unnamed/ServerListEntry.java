package unnamed;

final class ServerListEntry extends SceneNode {
	/** Whether the label takes the hover colour under the mouse: every option but a greyed name. */
	boolean fullAccess;
	int populationCount;
	int port;
	int status;
	/** Whether an icon follows the label. */
	boolean hidden;
	/**
	 * Set for entries that are never stored in the named-item table (a greyed name), as entries
	 * with an empty name.
	 */
	boolean featured;
	String region;
	int flags;
	long timestamp;
	long dataValue;
	String name;
	int playerLimit;
	static IncomingPacketHandler packetHandler = new IncomingPacketHandler(1, 28);
	String displayName;
	static ConstantValue constants = new ConstantValue(17);
	static int listIndex;
	long nameHash;

	/**
	 * The byte argument is ignored. Both shared statics stay null until they are assigned again.
	 */
	public static void clearStatics(byte b) {
		packetHandler = null;
		constants = null;
	}

	/**
	 * The constructor stores every argument as given, with no checks or copies. Null name or
	 * displayName is accepted.
	 */
	ServerListEntry(String name, String displayName, int port, int status, int populationCount, long latency, int playerLimit, int flags, boolean featured,
			boolean fullAccess, long timestamp, boolean hidden) {
		try {
			this.timestamp = timestamp;
			this.name = name;
			this.port = port;
			this.hidden = hidden;
			this.displayName = displayName;
			this.featured = featured;
			this.flags = flags;
			this.status = status;
			this.populationCount = populationCount;
			this.playerLimit = playerLimit;
			this.dataValue = latency;
			this.fullAccess = fullAccess;
		} catch (RuntimeException runtimeexception) {
			// String arguments are shown only as {...} or null, so names never appear in the
			// message.
			throw ExceptionWrapper.wrap(runtimeexception, "lka.<init>(" + (name != null ? "{...}" : "null") + ','
					+ (displayName != null ? "{...}" : "null") + ',' + port + ',' + status + ',' + populationCount + ',' + latency + ',' + playerLimit + ','
					+ flags + ',' + featured + ',' + fullAccess + ',' + timestamp + ',' + hidden + ')');
		}
	}
}
