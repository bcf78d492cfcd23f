package unnamed;

/** Finds sprites by name (its type is not known yet). */
final class SpriteLookupHolder {
	static Object spriteLookup;
}
