package unnamed;

/**
 * The packet that animates an object (7 bytes: its type and rotation, the animation and its
 * position packed as plane << 28 | x << 14 | y).
 */
final class AnimationPackets {
	static IncomingPacketHandler readAnimateObject = new IncomingPacketHandler(23, 7); // not in the code: chosen (opcode and size)
}
