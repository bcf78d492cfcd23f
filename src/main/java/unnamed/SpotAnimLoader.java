/*
 * One static loader reference, null until it is assigned.
 */
package unnamed;

/** Holds the loader of the graphic effect definitions (SpriteConfig) and the models built from them. */
final class SpotAnimLoader {
    static ActionCounterA definitions;
}
