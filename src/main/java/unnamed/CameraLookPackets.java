/*
 * Holds the handler descriptor for this camera packet, built from the values 12 and 6, with no
 * reading code here.
 */
package unnamed;

/**
 * Incoming packet (6 bytes) that points the camera at a spot (CameraLook.lookAt).
 */
final class CameraLookPackets {
	static IncomingPacketHandler cameraLookPacket = new IncomingPacketHandler(12, 6); // not in the code: chosen (the opcode)
}
