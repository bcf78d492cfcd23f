/*
 * One static array, null until it is built.
 */
package unnamed;

/**
 * Per-column values of the procedural textures, indexed by output column.
 */
final class TextureColumnTable {
	static int[] values;
}
