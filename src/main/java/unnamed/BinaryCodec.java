/*
 * Declares three abstract byte-level read/write operations for subclasses, plus static helpers.
 * isTopLevelMatch unpacks a component id and checks it against server list entries, sendTabRefresh
 * asks the page to refresh, and clearStatics drops the shared statics.
 */
package unnamed;

abstract class BinaryCodec {

    static ModelCache2 sendAddIgnore;
    static int cachedIndex;
    static byte[][][] sampleData;
    static boolean enabled;
    static boolean dirty;
    /** Free byte buffers per pool size; null until pools are set up, which callers check. */
    static byte[][][] pools;

    abstract void writeData(byte[] arg, int len);

    abstract byte[] readChunk(int expectedSize, int arg, int offset);

    abstract byte[] readPart(int len);

    static final boolean isTopLevelMatch(boolean arg, int playerLimit, int combinedId) {
	if (!Buffer2.lobbyActive)
	    return false;
	// The packed id holds the group in its high 16 bits and the component in its low 16 bits, so
	// 0x00030005 gives group 3, component 5.
	int groupId = combinedId >> 16;
	int interfaceId = combinedId & 0xffff;
	if (PlayerSettings.childInterfaces[groupId] == null || PlayerSettings.childInterfaces[groupId][interfaceId] == null)
	    return false;
	InterfaceComponent component = PlayerSettings.childInterfaces[groupId][interfaceId];
	if (!arg)
	    clearStatics(-108);
	// With no player limit on a type 0 component, an entry matches when its component or any root
	// found by walking up from it shares the hash; otherwise the limit must match and the hash
	// must equal the entry's flags directly.
	if (playerLimit == -1 && component.type == 0) {
	    for (ServerListEntry server = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); server != null; server = (ServerListEntry) BaseRegionX.entries.next((byte) 111)) {
		if (server.status == 46 || server.status == 1012 || server.status == 48 || server.status == 50 || server.status == 60) {
		    for (InterfaceComponent node = CameraController.getChildInterface(server.flags, 25899); node != null; node = TileInfo.findRootInterface(node, (byte) -72)) {
			if (component.interfaceHash == node.interfaceHash)
			    return true;
		    }
		}
	    }
	} else {
	    for (ServerListEntry server = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); server != null; server = (ServerListEntry) BaseRegionX.entries.next((byte) 98)) {
		if (playerLimit == server.playerLimit && component.interfaceHash == server.flags && (server.status == 46 || server.status == 1012 || server.status == 48 || server.status == 50 || server.status == 60))
		    return true;
	    }
	}
	return false;
    }

    static final void sendTabRefresh(boolean verbose) {
	// Runs only when the current environment differs from the default server; any Throwable from
	// the page call is swallowed.
	if (ServerEnvironment.currentEnv != ServerDefaults.defaultServer) {
	    try {
		BrowserBridge.callWindowFunction("tbrefresh", -51, ViewPosition.client);
		if (!verbose)
		    sendTabRefresh(false);
	    } catch (Throwable t) {
	    }
	}
    }

    public static void clearStatics(int arg) {
	// Nothing is cleared unless the argument is exactly -16292.
	if (arg == -16292) {
	    sendAddIgnore = null;
	    sampleData = null;
	}
    }

    static {
	cachedIndex = -1;
	sendAddIgnore = new ModelCache2(1, -1);
	enabled = true;
    }

}
