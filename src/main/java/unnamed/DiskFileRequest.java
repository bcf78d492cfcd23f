/*
 * Holds a disk request's type, data and store, and reports its result through the expired flag it
 * inherits from MinimapAngle.
 */
package unnamed;

/**
 * A request for one archive group from the local store, carried out by AsyncArchiveLoader's
 * thread: type 0 writes data as the group, any other type reads the group into data.
 */
final class DiskFileRequest extends MinimapAngle {
	int type;
	byte[] data;
	FileStore store;

	@Override
	final byte[] getPayload(int guard) {
		// The data is handed out only once the worker has finished with the request.
		if (expired) {
			throw new RuntimeException();
		}
		return data;
	}

	@Override
	final int getProgressPercent(int guard) {
		// Progress has no middle state: it is 0 while expired is set and 100 once it is cleared.
		return expired ? 0 : 100;
	}
}
