/*
 * Fetches a one-line world descriptor over HTTP from the web server and caches it as a single
 * WorldList. load then turns it into a one-entry request table.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class WorldList {
	
	/** The list's path on the web server: the server's address (setting server.address) at the port webPort. */
	private static final String LINK = "/clientfiles/worlds.php?pw=PASSWORD_PLACEHOLDER";
	private static WorldList INSTANCE = null;
	
	public final int worldId;
	public final String worldName;
	public final String worldLocation;
	public final String ipAddress;
	public final int gameServerPort;
	public final int updateServerPort;
	
	public WorldList(final int worldId, final String worldName, final String worldLocation, final String ipAddress, final int gameServerPort, final int updateServerPort) {
		this.worldId = worldId;
		this.worldName = worldName;
		this.worldLocation = worldLocation;
		this.ipAddress = ipAddress;
		this.gameServerPort = gameServerPort;
		this.updateServerPort = updateServerPort;
	}
	
	/**
	 * The first successful call fetches and caches the result; later calls return the cache
	 * without a request. An IOException caches nothing, so the next call tries again.
	 */
	public static WorldList get() throws IOException 
	{
		if(INSTANCE == null) {
			final URLConnection connection = new URL("http://" + PacketDecoder.uiFrame.address + ":" + NewsFetcher.webPort + LINK).openConnection();
			final BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		    final String line = in.readLine();
		    in.close();
		    
		    // id:name:location:ip:gamePort:updatePort
		    int index = 0;
		    // The line has six colon-separated fields, such as "2:Alpha:East:host:5000:5001".
		    // Extra fields are ignored, fewer throw ArrayIndexOutOfBoundsException, and a
		    // non-numeric id or port throws NumberFormatException.
		    String[] b = line.split(":");
		    INSTANCE = new WorldList(
		    		Integer.valueOf(b[index++]),
		    		b[index++],
		    		b[index++],
		    		b[index++],
		    		Integer.valueOf(b[index++]),
		    		Integer.valueOf(b[index++])
		  	);
		}
		return INSTANCE;
	}

	/**
	 * The lobby's world table (ClientState3.requests) from the list: its world, by id, with its
	 * location and its address, also queued (RequestQueue.requests) for the ping that
	 * AnimationController.resolveQueue takes.
	 */
	static void load() throws IOException {
		WorldList world = get();
		Request entry = new Request();
		// Only the id, location and address are copied; the name and both ports are not used here.
		entry.priority = world.worldId;
		entry.key = world.worldLocation;
		entry.name = world.ipAddress;
		ClientState3.requests = RequestQueue.requests = new Request[] { entry };
		RequestCursor.minIndex = 0;
		ModelHolder.modelsLoaded = true;
	}
}
