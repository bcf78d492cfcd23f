/*
 * One static Archive reference, null until it is assigned.
 */
package unnamed;

/** The archive that the interface sprites come from. */
final class SpriteArchive {

    static Archive archive;
}
