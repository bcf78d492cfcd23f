package unnamed;

/**
 * Incoming packet without payload that resets all actor animations; its opcode is set where the
 * packet table is built.
 */
final class AnimationResetPackets {
	static IncomingPacketHandler resetAnimationsPacket;
}
