/*
 * A single static descriptor, placed in PacketRegistry's table at the opcode it reports.
 */
package unnamed;

/** Incoming packet (4 bytes) that sets the camera yaw and pitch. */
final class OriginPackets {
	static IncomingPacketHandler originPacket = new IncomingPacketHandler(63, 4); // not in the code: chosen (the opcode)
}
