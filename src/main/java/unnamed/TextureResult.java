package unnamed;

/**
 * A texture of the hardware renderer that is not a plain 2D one: a cube map or a volume texture.
 */
interface TextureResult extends GroundObject {
}
