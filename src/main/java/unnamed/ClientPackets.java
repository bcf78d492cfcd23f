/*
 * Holds a single outgoing packet descriptor, created once when the class loads.
 */
package unnamed;

/**
 * Outgoing packet (byte-sized length) that kicks a clan channel member.
 */
final class ClientPackets {
	static ModelCache2 clanMemberPacket = new ModelCache2(12, -1); // not in the code: chosen (the opcode)
}
