/*
 * A single static counter that starts at zero.
 */
package unnamed;

/**
 * Counts the interface-on-tile actions sent.
 */
final class InterfaceOnTileStats {
	static int useCount;
}
