/*
 * Holds the row table that TextureSize.configure replaces.
 */
package unnamed;

/**
 * Per-row lookup values of the procedural textures, indexed by output row.
 */
final class TextureRowTable {
	static int[] lookupValues;
}
