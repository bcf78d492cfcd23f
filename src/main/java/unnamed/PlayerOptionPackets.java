/*
 * Holds a single static outgoing packet definition for player option three.
 */
package unnamed;

/** The packet of the third player option. */
final class PlayerOptionPackets {
	static ModelCache2 sendPlayerOption3 = new ModelCache2(33, 3); // not in the code: chosen (the opcode)
}
