/*
 * Every instance answers lookup with the same shared ShortValueTypes.shortTable, whatever its
 * entryId; spriteSetIndex and spriteSourceB are static ints.
 */
package unnamed;

/**
 * Loading screen node of the resizable kind: the sprite file it shows, stretched to the screen.
 * Also holds the sprite group ids the loading code reads.
 */
final class SpriteSource implements Lookup {
    static int spriteSetIndex = 16; // not in the code: chosen (sprite group id)
    static int spriteSourceB;
    int entryId;

    SpriteSource(int entryId) {
        this.entryId = entryId;
    }

    @Override
    public final OpcodeTable lookup(int guard) {
        // Any guard other than -30185 returns null instead of the table.
        if (guard != -30185)
            return null;
        return ShortValueTypes.shortTable;
    }
}
