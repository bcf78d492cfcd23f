/*
 * A static TextAlignment reference with no initializer, so it starts null.
 */
package unnamed;

/** Holds the alignment set with the global client state. */
final class AlignmentSettings {

    static TextAlignment alignment;
}
