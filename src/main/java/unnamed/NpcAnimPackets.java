/*
 * One static descriptor, registered in PacketRegistry.getPackets under its own opcode.
 */
package unnamed;

/**
 * Incoming packet (11 bytes) that sets the animations of an npc.
 */
final class NpcAnimPackets {
	static IncomingPacketHandler npcAnimationPacket = new IncomingPacketHandler(175, 11); // not in the code: chosen (the opcode)
}
