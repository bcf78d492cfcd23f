/*
 * One static sprite array, null until something assigns it.
 */
package unnamed;

/** Holds a sprite group released with the other sprite caches. */
final class LogState {

    static GraphicsBase[] spriteArray;
}
