package unnamed;

/** The entry loader built from archives 26, 9 and 8. */
final class EntryLoaderHolder {
	static EntryLoader cachedState;
}
