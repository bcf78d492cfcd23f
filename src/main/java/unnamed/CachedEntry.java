package unnamed;

/**
 * An entry of the quick chat definition cache table.
 */
final class CachedEntry {
}
