/*
 * Starts sequences on an actor's extra animation parts, growing the actor's controller array to
 * fit the highest part asked for. It also maps variable-kind ids to RenderLayout constants through
 * a 16-slot table built on first use.
 */
package unnamed;

/** Loose counters, the console line font, and the update of an actor's extra part animations. */
final class PlayerMaskHandler {

    static int count;
    static int maskCount;
    /** The font of the console lines and the loading messages; dropped with the sprite caches. */
    static FontRenderer lineFont;

    /**
     * Plays sequence ids[i] with delay delays[i] on the actor's extra animation parts[i] (the
     * animations its model is built with besides the primary and secondary ones); id -1 stops it.
     */
    static final void applyFrames(int[] parts, int guard, int[] ids, int[] delays, Actor actor) {
        // parts and delays must be at least as long as ids, since all three are read at the same
        // index.
        for (int i = 0; i < ids.length; i++) {
            int part = parts[i];
            // The array grows to part + 1 with the old controllers copied over, so part 5 on a
            // 3-slot array gives 6 slots.
            if (actor.animCache == null || part >= actor.animCache.length) {
                AnimationController[] grown = new AnimationController[part + 1];
                if (actor.animCache != null)
                    System.arraycopy(actor.animCache, 0, grown, 0, actor.animCache.length);
                actor.animCache = grown;
            }
            if (actor.animCache[part] == null)
                actor.animCache[part] = new TaskNode(actor, false);
            actor.animCache[part].setSequence(0, ids[i], delays[i], 0, false);
        }
    }

    /** The variable kind with the given id, or null when there is none. */
    static final RenderLayout getDefinition(int id, boolean guard) {
        RenderLayout[] table = RenderLayout.byId;
        // The table is built on first use and kept in RenderLayout.byId; each constant lands at
        // its own id, so every id must be below 16.
        if (table == null) {
            table = new RenderLayout[16];
            for (RenderLayout layout : RenderLayout.values())
                table[layout.id] = layout;
            RenderLayout.byId = table;
        }
        // Ids outside 0..15 give null instead of throwing.
        if (id < 0 || id >= table.length)
            return null;
        return table[id];
    }
}
