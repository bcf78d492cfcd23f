/*
 * Holds one shared ResourceCache5 reference, null until assigned.
 */
package unnamed;

/** The resource cache built from archive 16. */
final class ResourceCache5Holder {
	static ResourceCache5 resourceCache5;
}
