/*
 * A fixed array of 256 entries, each null until a definition is stored.
 */
package unnamed;

/** The slot definitions that the server sends. */
final class SlotTable {
	static SlotDefinition[] slots = new SlotDefinition[256];
}
