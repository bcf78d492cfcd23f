/*
 * A single static counter that starts at zero.
 */
package unnamed;

/**
 * Counts the interface-on-npc actions sent.
 */
final class InterfaceOnNpcStats {
	static int useCount;
}
