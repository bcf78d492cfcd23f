/*
 * Program-wide statics: the handler pairs opcode 165 with a one-byte size, and the owner starts
 * null.
 */
package unnamed;

/** Owner of the joined friends chat channel, and the toggle packet. */
final class WorldPackets {
	static String channelOwner = null;
	static IncomingPacketHandler togglePacket = new IncomingPacketHandler(165, 1); // not in the code: chosen (the opcode)
}
