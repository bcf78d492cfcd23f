/*
 * One shared 64-size buffer cache, created at class load.
 */
package unnamed;

/** Hash table of decoders by key, emptied with the other stores when the client state is reset. */
final class DecoderStore {
	static BufferCache decoders = new BufferCache(64);
}
