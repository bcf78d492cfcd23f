package unnamed;

/** The scene opcode that the zone packet runs, and the packet that animates an object. */
final class AnimationPackets {
	static WorldReset sceneOpcode;
	static IncomingPacketHandler readAnimateObject;
}
