/*
 * One static descriptor that PacketRegistry.getPackets registers under its own opcode.
 */
package unnamed;

/** Incoming packet (1 byte) that enables or disables the command option. */
final class OptionPackets {
	static IncomingPacketHandler optionPacket = new IncomingPacketHandler(130, 1); // not in the code: chosen (the opcode)
}
