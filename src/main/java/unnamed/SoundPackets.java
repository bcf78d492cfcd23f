/*
 * One handler object, built when the class loads and shared by every caller.
 */
package unnamed;

/**
 * Incoming packet (4 bytes) that plays a sound effect: its loop count, its id, its volume.
 */
final class SoundPackets {
	static IncomingPacketHandler soundPacket = new IncomingPacketHandler(95, 4); // not in the code: chosen (the opcode)
}
