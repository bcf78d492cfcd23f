/*
 * Copies a fixed 24-byte block from a buffer's payload to the start of DataHolder.storage.
 */
package unnamed;

/**
 * Stores the 24-byte identity block of a checked packet in the storage file, at the offset where
 * TextAlignment.readStorageHeader reads it back for the login.
 */
final class ChecksumHandler {

	/** Writes the 24 bytes from start to the head of the storage file; with no storage nothing is kept. */
	static final void handle(int guard, ByteBuffer buffer, int start) {
		if (DataHolder.storage == null) {
			return;
		}
		// Any exception from seek or write is caught and dropped, so the caller never learns
		// whether the block was stored.
		try {
			// Seeking to 0 first means every call rewrites the same first 24 bytes; start is an
			// offset into buffer.payload, not into the file.
			DataHolder.storage.seek(0L);
			DataHolder.storage.write(guard, 24, start, buffer.payload);
		} catch (Exception e) {
		}
	}
}
