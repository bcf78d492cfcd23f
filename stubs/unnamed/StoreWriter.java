package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stand-in for the data of the game's update server, not its real data: writes the store that
 * UpdateServer serves. Start: StoreWriter FOLDER. The format is UpdateStore's; what the store
 * holds is content().
 */
public final class StoreWriter {

	/** The names that content() gives groups and files, keyed as UpdateStore.write reads them. */
	static final Map<List<Integer>, String> names = new HashMap<>();

	public static void main(String[] args) throws IOException {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives = content();
		UpdateStore.write(new File(args[0]), archives, names);
	}

	/** The archives (archive -> group -> file -> bytes): 0 to 36 that the loading opens, empty for now. */
	static SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> content() {
		SortedMap<Integer, SortedMap<Integer, SortedMap<Integer, byte[]>>> archives = new TreeMap<>();
		for (int archive = 0; archive <= 36; archive++) {
			archives.put(archive, new TreeMap<>());
		}
		return archives;
	}
}
