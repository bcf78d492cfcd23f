/*
 * Lists the sprite group ids by reading fourteen shared statics at call time, and counts how many
 * of those groups the archive has ready. Because the array is rebuilt on every call, a change to
 * any of those statics shows up in the next count. Together with DefaultCodeSource this gives a
 * ready-of-total progress figure, such as 9 of 14.
 */
package unnamed;

/**
 * The sprite groups that SpriteTransform.loadSprites reads from the sprite archive, and how many of
 * them are ready; the load phase before it waits on this count.
 */
final class DefaultCodes {

    /** The group ids in the order loadSprites reads them, the two single sprites included. */
    static final int[] spriteGroupIds() {
        return new int[] {ActivityCounter.activeCount, FlushState.flushCounter, DebugSettings.debugCode, SlotConfig.slotA,
                UiState2.lastScale, SceneLoadRequest.sharedCounter, OverlayEntry.sharedCounterA, SoundSynthesizer.precision,
                StateFlag.frameCounter, ComponentAnimation.animIndex, Sequencer.sequenceIndex, DiagnosticUtils.cachedCount,
                ModelData2.sharedCounter, SpriteSource.spriteSetIndex};
    }

    /** Counts the groups whose first file the archive holds. */
    static final int getDefaultCode(int guard, Archive archive) {
        int ready = 0;
        int[] groups = spriteGroupIds();
        for (int index = 0; index < groups.length; index++) {
            // Only file 0 of each group is checked, and an id that appears twice in the list is
            // counted twice.
            if (archive.isReady(true, 0, groups[index]))
                ready++;
        }
        return ready;
    }
}
