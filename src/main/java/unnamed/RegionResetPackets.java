/*
 * Keeps one static IncomingPacketHandler descriptor, built from an opcode and a size of 0, for the
 * region reset packet.
 */
package unnamed;

/**
 * Incoming packet without payload that resets the region state and the camera to its follow view
 * (TextureSet.resetRegionState).
 */
final class RegionResetPackets {
	static IncomingPacketHandler resetPacket = new IncomingPacketHandler(14, 0); // not in the code: chosen (the opcode)
}
