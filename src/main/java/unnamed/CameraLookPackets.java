package unnamed;

/**
 * Incoming packet (6 bytes) that points the camera at a spot; its opcode is set where the packet
 * table is built.
 */
final class CameraLookPackets {
	static IncomingPacketHandler cameraLookPacket;
}
