/*
 * One static archive reference, null until it is assigned.
 */
package unnamed;

/** Holds the archive interface component sprites are read from; set with the other interface archives. */
final class TertiaryArchive {

    static Archive archive;
}
