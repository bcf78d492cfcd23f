package unnamed;

/**
 * The text the status line shows when the server sends no text of its own (its wording is not in
 * this code base, as with the texts in ItemStore).
 */
final class TextTables {
    static ItemStore strings;
}
