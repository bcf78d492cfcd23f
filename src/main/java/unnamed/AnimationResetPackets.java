/*
 * One static IncomingPacketHandler, built from an opcode and a size, for the animation reset.
 */
package unnamed;

/**
 * Incoming packet without payload that resets all actor animations.
 */
final class AnimationResetPackets {
	static IncomingPacketHandler resetAnimationsPacket = new IncomingPacketHandler(176, 0); // not in the code: chosen (the opcode)
}
