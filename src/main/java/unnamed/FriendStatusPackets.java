/*
 * One static packet handler, built at class load from 156 and a payload size of 0.
 */
package unnamed;

/** Incoming packet without payload that marks the friends list as loading. */
final class FriendStatusPackets {
	static IncomingPacketHandler friendsLoadingPacket = new IncomingPacketHandler(156, 0); // not in the code: chosen (the opcode)
}
