package unnamed;

/**
 * Incoming packet (2 bytes) that applies a camera value; its opcode is set where the packet table
 * is built.
 */
final class CameraPackets {
	static IncomingPacketHandler cameraPacket;
}
