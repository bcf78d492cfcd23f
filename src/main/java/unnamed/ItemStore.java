package unnamed;

/**
 * A text of the interface in each of the client's languages, and the statics that hold those
 * texts (their wording is not in this code base; each stays null until it is supplied). The
 * language index picks the text; a language without its own text falls back to the first.
 * The two caches hold effect definitions and items.
 */
final class ItemStore {

    static ItemStore optionTextA;
    static ItemStore optionTextB;
    static ItemStore optionTextD;
    static ItemStore optionTextE;
    static ItemStore textSource;
    static ItemStore textTable;
    static ItemStore title;
    static ItemStore labelFont;
    static ItemStore suffixFont;
    static ItemStore suffixLarge;
    static ItemStore suffixMedium;
    static ItemStore fontA;
    static ItemStore fontB;
    static ItemStore fontC;
    static ItemStore fontD;
    static ItemStore fontE;
    static ItemStore fontF;
    static ItemStore messagesA;
    static ItemStore messagesB;
    static ItemStore store;
    static ItemStore strings;
    static ItemStore stringStore;
    static ItemStore stringTable;
    static ItemStore defaultActionLabel;

    /** Effect definitions by id. */
    static ObjectCache2 cache = new ObjectCache2(64);
    static ObjectCache items = new ObjectCache(64);

    private final String[] texts;

    /** The text in each language, in language order. */
    ItemStore(String... texts) {
        this.texts = texts;
    }

    /** The text in the given language. */
    final String getText(int language, int guard) {
        if (language >= 0 && language < texts.length && texts[language] != null) {
            return texts[language];
        }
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
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        if (tile != null) {
            TileGrid.unlinkEntity(tile.sceneObject);
            tile.sceneObject = null;
        }
    }
}
