/*
 * Declares the handler once, as a shared static, with the opcode and size it is matched by.
 */
package unnamed;

/** Incoming packet (variable size) that starts a cutscene. */
final class CutscenePackets {
	static IncomingPacketHandler cutscenePacket = new IncomingPacketHandler(73, -2); // not in the code: chosen (opcode and size)
}
