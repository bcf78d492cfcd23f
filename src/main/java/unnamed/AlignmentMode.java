/*
 * Works out where an item of a given size starts along one axis, choosing the rule by which shared
 * AlignmentMode instance this object is; it also clears the object cache on request.
 */
package unnamed;

final class AlignmentMode {

    static int updateCounter;
    static ModelCache2 sendActionButtonExamine;

    public AlignmentMode() {}

    static final void flushCache(byte check) {
        ClanPanel.objectCache.clear((byte)65);
    }

    final int computeAlignedOffset(int available, byte check, int size) {
        if(check > -3) {
            flushCache((byte)-38);
        }

        // space is at least the canvas height (SceneResetter.sceneLevel), so a smaller available
        // never narrows the area.
        int space = SceneResetter.sceneLevel <= available?available:SceneResetter.sceneLevel;

        // The TextureDefinition4 instance gives 0, the ScriptFlags one puts the item at the far
        // end, CENTER halves the spare room, and any other instance gives 0. For example, space
        // 500 and size 100 give 400 at the far end or 200 centred, and a size above space goes
        // negative.
        return this == TextureDefinition4.alignmentMode?0:(this == ScriptFlags.alignmentMode?-size + space:(Transformation.CENTER == this?(-size + space) / 2:0));
    }

    @Override
    public final String toString() {
        throw new IllegalStateException();
    }

    public static void clearExamineButton(int check) {
        sendActionButtonExamine = null;
        if(check != 8) {
            flushCache((byte)80);
        }
    }

    static {
        updateCounter = 0;
        sendActionButtonExamine = new ModelCache2(21, 8);
    }
}
