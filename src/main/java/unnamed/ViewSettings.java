/*
 * Couples per-instance attribute lists with shared statics that do not depend on them; the two
 * constructors differ only in taking an array or wrapping a single attribute.
 */
package unnamed;

/**
 * One vertex stream of a graphics layout: the attributes it carries, in order. The statics hold
 * the texture generator's sizes and a few view values.
 */
final class ViewSettings {
    GlobalState[] attributes;
    static int viewSize;
    static int viewHeight;
    static int rows;
    static int heightLimit;
    static long lastPointerSampleTime;
    static int unused;
    static ObjectCache2 namedItemCache = new ObjectCache2(64);

    ViewSettings(GlobalState[] attributes) {
        // The array is stored as given, not copied, so later changes to it show through.
        this.attributes = attributes;
    }

    ViewSettings(GlobalState attribute) {
        this.attributes = new GlobalState[] { attribute };
    }
}
