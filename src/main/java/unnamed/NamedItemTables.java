/*
 * One shared BufferCache, made with size 512, that named items are kept in.
 */
package unnamed;

/** Named items keyed by the hash of their name. */
final class NamedItemTables {
	static BufferCache namedItems = new BufferCache(512);
}
