/*
 * One shared static byte array, null until a loader fills it.
 */
package unnamed;

/** Holds the gzip-compressed image data that the loader unpacks and decodes. */
final class DataSource {

    static byte[] compressed;
}
