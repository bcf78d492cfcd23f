package unnamed;

/** Loose counters and the console line font. */
final class PlayerMaskHandler {

    static int count;
    static int maskCount;
    /** The font of the console lines and the loading messages; dropped with the sprite caches. */
    static FontRenderer lineFont;

    /** The variable kind with the given id, or null when there is none. */
    static final RenderLayout getDefinition(int id, boolean guard) {
        RenderLayout[] table = RenderLayout.byId;
        if (table == null) {
            table = new RenderLayout[16];
            for (RenderLayout layout : RenderLayout.values())
                table[layout.id] = layout;
            RenderLayout.byId = table;
        }
        if (id < 0 || id >= table.length)
            return null;
        return table[id];
    }
}
