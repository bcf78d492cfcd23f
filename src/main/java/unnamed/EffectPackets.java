/*
 * Declares the handler once, as a shared static, with its opcode and its fixed 8-byte size.
 */
package unnamed;

/**
 * Incoming packet (8 bytes) that queues a type 13 change for a component: the component, then an
 * int sent as its low and high shorts.
 */
final class EffectPackets {
	static IncomingPacketHandler effectPacket = new IncomingPacketHandler(161, 8); // not in the code: chosen (the opcode)
}
