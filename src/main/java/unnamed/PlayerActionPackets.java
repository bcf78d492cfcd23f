/*
 * Holds one packet definition, created once when the class loads.
 */
package unnamed;

/**
 * Outgoing packet (3 bytes) for player action 59.
 */
final class PlayerActionPackets {
	static ModelCache2 sendPlayerAction59 = new ModelCache2(29, 3); // not in the code: chosen (the opcode)
}
