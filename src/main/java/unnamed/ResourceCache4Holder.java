/*
 * Holds one shared ResourceCache4 reference, null until assigned.
 */
package unnamed;

/** Holds the ResourceCache4 loader built at startup. */
final class ResourceCache4Holder {

    static ResourceCache4 resourceCache4;
}
