/*
 * A single static handler descriptor built from the values 11 and 2; CameraUtil.apply handles the
 * two values it carries.
 */
package unnamed;

/**
 * Incoming packet (2 bytes) that applies a camera value: the value, then its type (CameraUtil).
 */
final class CameraPackets {
	static IncomingPacketHandler cameraPacket = new IncomingPacketHandler(11, 2); // not in the code: chosen (the opcode)
}
