/*
 * Two static references, both null until assigned.
 */
package unnamed;

/** The music sequence table and a sprite kept with it. */
final class SpriteHolder {

    static SequenceTable sequences;
    static GraphicsBase sprite;
}
