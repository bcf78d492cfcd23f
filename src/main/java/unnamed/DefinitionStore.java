package unnamed;

/** The cache of decoded definitions. */
final class DefinitionStore {
	static ArchiveCache definitions;
}
