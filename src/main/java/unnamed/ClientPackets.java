package unnamed;

/**
 * Outgoing packet (byte-sized length) that kicks a clan channel member; its opcode is not known
 * here and is set where the outgoing packets are defined.
 */
final class ClientPackets {
	static ModelCache2 clanMemberPacket;
}
