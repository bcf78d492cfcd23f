/*
 * One static reference, null until the interface archives are set up.
 */
package unnamed;

/** Holds the second interface archive handed over when the interface archives are set up. */
final class SecondaryArchive {

    static Archive archive;
}
