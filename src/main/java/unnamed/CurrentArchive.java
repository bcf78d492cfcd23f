package unnamed;

/** The archive that the textures are read from. */
final class CurrentArchive {
	static Archive archive;
}
