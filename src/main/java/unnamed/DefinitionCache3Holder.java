/*
 * One shared static cache, null until startup assigns it.
 */
package unnamed;

/** Holds the archive-backed definition cache built at startup. */
final class DefinitionCache3Holder {

    static ArchiveCache cache;
}
