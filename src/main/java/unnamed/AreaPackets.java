/*
 * One static IncomingPacketHandler whose size equals that of the zone operation it runs.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the area sound effect (Applet2.queuedEvent), on the
 * current zone; its size is that operation's.
 */
final class AreaPackets {
	static IncomingPacketHandler sceneOpPacket = new IncomingPacketHandler(41, 8); // not in the code: chosen (opcode and size)
}
