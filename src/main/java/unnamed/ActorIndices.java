/*
 * A static array with no initializer, so it stays null until assigned.
 */
package unnamed;

/**
 * Target actor index of each linked pair; below 2048 a player slot, else 2048 plus an npc key.
 */
final class ActorIndices {
	static int[] secondaryIndices;
}
