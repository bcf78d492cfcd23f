/*
 * One static loader reference, null until the config archive has been read.
 */
package unnamed;

/** The resource loader built from the config archive. */
final class SceneLoaders {
	static ResourceLoader loader39;
}
