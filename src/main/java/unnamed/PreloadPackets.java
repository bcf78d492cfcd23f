/*
 * Holds one static incoming handler, created once during class initialisation, for the video start
 * packet.
 */
package unnamed;

/**
 * Incoming packet (3 bytes) that starts a video (Landscape.ensureLoaded): its id, the group of the
 * video archive, and its sound's slot.
 */
final class PreloadPackets {
	static IncomingPacketHandler preloadPacket = new IncomingPacketHandler(96, 3); // not in the code: chosen (the opcode)
}
