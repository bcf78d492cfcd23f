package unnamed;

/**
 * Incoming packet (11 bytes) that sets the animations of an npc; its opcode is set where the packet
 * table is built.
 */
final class NpcAnimPackets {
	static IncomingPacketHandler npcAnimationPacket;
}
