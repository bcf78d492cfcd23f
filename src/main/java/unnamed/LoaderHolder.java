/*
 * Holds the one shared network cache loader in a static field.
 */
package unnamed;

/** The loader that fetches the cache over the network. */
final class LoaderHolder {
	static ConnectionLoader loader;
}
