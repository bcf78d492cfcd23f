/*
 * One static int counter, 0 when the class loads.
 */
package unnamed;

/** Index of the next sprite definition to load. */
final class SpriteIndexHolder {

    static int spriteIndex;
}
