/*
 * One static sprite, null until it is first made.
 */
package unnamed;

/** The minimap sprite, remade when the size changes. */
final class MinimapCache {

    static GraphicsBase minimapSprite;
}
