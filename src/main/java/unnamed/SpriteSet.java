/*
 * One static sprite reference, null until assigned.
 */
package unnamed;

/** Sprite drawn on tiles. */
final class SpriteSet {

    static GraphicsBase tileSprite;
}
