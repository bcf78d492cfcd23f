/*
 * Declares one static handler for a packet that carries no payload bytes.
 */
package unnamed;

/** Incoming packet without payload that drops the settings of every interface component. */
final class WidgetResetPackets {
	static IncomingPacketHandler resetPacket = new IncomingPacketHandler(50, 0); // not in the code: chosen (the opcode)
}
