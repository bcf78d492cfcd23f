/*
 * A lone static int with no logic of its own; it starts at zero.
 */
package unnamed;

/**
 * The x of a developer teleport's tile (TeleportHandler.logTeleport), packed into bits 14 and up
 * of the teleport packet.
 */
final class PlayerState {
	static int stateIndex;
}
