/*
 * Holds one shared static reference to the renderer's texture state.
 */
package unnamed;

/**
 * Texture state that the scene renderer is given; set once the renderer has one.
 */
final class TextureStateHolder {
	static StateHolder texture;
}
