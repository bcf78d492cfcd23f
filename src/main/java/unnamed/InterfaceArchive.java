/*
 * Static holder that stays null until some code assigns the archive.
 */
package unnamed;

/** The archive that interface definitions are read from. */
final class InterfaceArchive {
	static Archive archive;
}
