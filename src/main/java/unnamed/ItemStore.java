/*
 * Each instance keeps its texts in language order. getText picks one by index and falls back to
 * the first, and the six other getters return exactly what getText returns. The statics also hold
 * two caches and markItem, which clears one tile's ground decoration.
 */
package unnamed;

/**
 * A text of the interface in each of the client's languages, and the statics that hold those
 * texts. Their wording is not in this code base, so each is a blank placeholder. The
 * language index picks the text; a language without its own text falls back to the first.
 * The two caches hold effect definitions and items.
 */
final class ItemStore {

    static ItemStore optionTextA = new ItemStore("");
    static ItemStore optionTextB = new ItemStore("");
    static ItemStore optionTextD = new ItemStore("");
    static ItemStore optionTextE = new ItemStore("");
    static ItemStore textSource = new ItemStore("");
    static ItemStore textTable = new ItemStore("");
    static ItemStore title = new ItemStore("");
    static ItemStore labelFont = new ItemStore("");
    static ItemStore suffixFont = new ItemStore("");
    static ItemStore suffixLarge = new ItemStore("");
    static ItemStore suffixMedium = new ItemStore("");
    static ItemStore fontA = new ItemStore("");
    static ItemStore fontB = new ItemStore("");
    static ItemStore fontC = new ItemStore("");
    static ItemStore fontD = new ItemStore("");
    static ItemStore fontE = new ItemStore("");
    static ItemStore fontF = new ItemStore("");
    static ItemStore messagesA = new ItemStore("");
    static ItemStore messagesB = new ItemStore("");
    static ItemStore store = new ItemStore("");
    static ItemStore strings = new ItemStore("");
    static ItemStore stringStore = new ItemStore("");
    static ItemStore stringTable = new ItemStore("");
    static ItemStore defaultActionLabel = new ItemStore("");

    /** Effect definitions by id. */
    static ObjectCache2 cache = new ObjectCache2(64);
    static ObjectCache items = new ObjectCache(64);

    private final String[] texts;

    /** The text in each language, in language order. */
    ItemStore(String... texts) {
        // The varargs array is kept, not copied, and it must hold at least one text, since every
        // fallback reads index 0.
        this.texts = texts;
    }

    /** The text in the given language. */
    final String getText(int language, int guard) {
        // A negative or too large index, or a null entry, falls back to the first text: with two
        // texts, language 5 gives texts[0].
        if (language >= 0 && language < texts.length && texts[language] != null) {
            return texts[language];
        }
        // texts[0] is returned even when it is null.
        return texts[0];
    }

    final String format(int language, int guard) {
        return getText(language, guard);
    }

    final String lookup(int language, int guard) {
        return getText(language, guard);
    }

    final String lookupText(int language, int guard) {
        return getText(language, guard);
    }

    final String getString(int language, int guard) {
        return getText(language, guard);
    }

    final String get(int language, int guard) {
        return getText(language, guard);
    }

    final String forLanguage(int language, int guard) {
        return getText(language, guard);
    }

    /** Takes the ground decoration off a scene tile, unlinking it from the grid first. */
    static final void markItem(int level, int x, int y) {
        // A null tile means there is nothing to take off, so the call does nothing.
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        if (tile != null) {
            TileGrid.unlinkEntity(tile.sceneObject);
            tile.sceneObject = null;
        }
    }
}
