/*
 * Registers one fixed-size handler for component settings, built once when the class loads.
 */
package unnamed;

/** Incoming packet (10 bytes) that sets the settings of a range of component slots. */
final class SettingsPackets {
	static IncomingPacketHandler componentSettingsPacket = new IncomingPacketHandler(59, 10); // not in the code: chosen (the opcode)
}
