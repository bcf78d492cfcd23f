/*
 * Keeps one static IncomingPacketHandler descriptor, built from an opcode and a size, for the
 * server switch packet.
 */
package unnamed;

/**
 * Incoming packet (a byte's size) that switches the connection to another server: the world's id,
 * its address and a flag.
 */
final class ReconnectPackets {
	static IncomingPacketHandler serverSwitchPacket = new IncomingPacketHandler(136, -1); // not in the code: chosen (the opcode)
}
