/*
 * One static font slot, null until some code assigns a renderer.
 */
package unnamed;

/** Large font of the debug overlay. */
final class LargeDebugFont {

    static FontRenderer font;
}
