/*
 * One static alignment mode, null until code assigns one.
 */
package unnamed;

/** Holds the alignment mode set with the global client state. */
final class LayoutSettings {

    static AlignmentMode alignmentMode;
}
