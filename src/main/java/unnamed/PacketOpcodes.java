/*
 * One static outgoing descriptor, made once at class initialisation.
 */
package unnamed;

/** The packet that deletes a friend. */
final class PacketOpcodes {
	static ModelCache2 sendDeleteFriend = new ModelCache2(25, -1); // not in the code: chosen (the opcode)
}
