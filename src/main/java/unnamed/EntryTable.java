package unnamed;

/**
 * Table of game entries, held by GameEntry.
 */
final class EntryTable {
}
