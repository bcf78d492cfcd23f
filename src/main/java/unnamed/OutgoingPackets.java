/*
 * One static outgoing descriptor, created once at class initialisation.
 */
package unnamed;

/** The packet that answers a ping. */
final class OutgoingPackets {
	static ModelCache2 pingReply = new ModelCache2(24, 8); // not in the code: chosen (the opcode)
}
