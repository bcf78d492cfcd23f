package unnamed;

/**
 * A sprite element of the loading screen: the sprite's id and where it is placed, by horizontal
 * layout, vertical alignment and offsets.
 */
final class ByteReader implements Lookup {
    int index;
    TextAlignment layout;
    AlignmentMode alignY;
    int offsetX;
    int offsetY;

    ByteReader(int index, TextAlignment layout, AlignmentMode alignY, int offsetX, int offsetY) {
        this.index = index;
        this.layout = layout;
        this.alignY = alignY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /** The ids as a suffix for a tooltip line: " (" then the ids separated by commas, then ")". */
    static final String formatSuffix(int[] ids, boolean guard) {
        StringBuilder text = new StringBuilder(" (");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                text.append(", ");
            }
            text.append(ids[i]);
        }
        return text.append(')').toString();
    }

    @Override
    public final OpcodeTable lookup(int guard) {
        return SpawnValueTypes.kindSprite;
    }
}
