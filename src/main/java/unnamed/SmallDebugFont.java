/*
 * One static FontRenderer reference, null until the font is loaded.
 */
package unnamed;

/** Small font of the debug overlay. */
final class SmallDebugFont {

    static FontRenderer font;
}
