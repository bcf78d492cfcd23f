/*
 * Downloads a news list over HTTP and parses it into ResourceEntry records. isReady is polled
 * repeatedly: it builds the request once, and when the socket request reports state 1 it starts a
 * thread that runs run. run reads every line and groups the lines three at a time into entries.
 * The volatile ready flag passes completion from that thread back to the poller, and getEntry
 * reads the result by index.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

final class NewsFetcher implements Runnable {
	private ResourceEntry[] entries;
	private volatile boolean ready;
	
	private Thread loader;
	private SocketRequest request;
	static WorldReset resetState = new WorldReset(11, -1);
	static boolean loaded = false;
	/** The port of the web server on the client's slot (the code's 80); the shell sets it from the setting web.port. */
	static int webPort = 80;

	public static void clearShared(byte mode) {
		if (mode == -25) {
			resetState = null;
		}
	}

	/**
	 * The index must be 0 or more and below the entry count. Otherwise, or before parsing has
	 * filled entries, the result is null.
	 */
	final ResourceEntry getEntry(boolean skip, int index) {
		if (skip) {
			return null;
		}
		if (entries != null && ~index <= -1 && entries.length > index) {
			return entries[index];
		}
		return null;
	}

	@Override
	public final void run() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader((DataInputStream) request.value));
			String line = reader.readLine();
			StringList list = LineCollectorFactory.createList(-101);
			while (line != null) {
				list.add(-88, line);
				line = reader.readLine();
			}
			String[] tokens = list.toArray(6504);
			// A line count that three does not divide leaves entries null but still reports ready.
			// For example, 7 lines give no entries, and 9 lines give 3.
			if (tokens.length % 3 != 0) {
				ready = true;
				return;
			}
			entries = new ResourceEntry[tokens.length / 3];
			for (int i = 0; tokens.length > i; i += 3) {
				entries[i / 3] = new ResourceEntry(tokens[i], tokens[i + 1], tokens[i + 2]);
			}
		} catch (IOException ignored) {
		}
		// A read error also reaches here, with entries still null.
		ready = true;
	}

	public NewsFetcher() {
	}

	final boolean isReady(byte dummy) {
		if (ready) {
			return true;
		}
		if (dummy >= -30) {
			return true;
		}
		if (request == null) {
			try {
				// The port is 7000 plus the server id, e.g. id 3 gives 7003, or webPort on the
				// alternate slot.
				int portToUse = ServerAddressSelector.defaultSlot != ServerSlotId.currentSlot ? 7000 - -PacketDecoder.uiFrame.id : webPort;
				request = BitTables.connectionFactory.requestSocket((byte) -102, new URL("http://" + PacketDecoder.uiFrame.address + ":" + portToUse + "/news.ws?game=" + GameTypeInfo.gameType.typeId));
			} catch (MalformedURLException e) {
				return true;
			}
		}
		// State 2 counts as finished, so the caller stops waiting even without data. Any state
		// other than 1 keeps it waiting.
		if (request == null || request.state == 2) {
			return true;
		}
		if (request.state != 1) {
			return false;
		}
		// Only one loader thread is started, however often this is polled.
		if (loader == null) {
			loader = new Thread(this);
			loader.start();
		}
		return ready;
	}
}
