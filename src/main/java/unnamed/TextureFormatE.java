package unnamed;

/** The two-channel (luminance and alpha) texture format, and the item-count font. */
final class TextureFormatE {

    /** Luminance and alpha: two channels. */
    static PathWalker FORMAT = new PathWalker(2);

    /** Font that the item sprites' counts are drawn with, made with NamedValue.sharedDisplay. */
    static FontRenderer viewPosB;
}
