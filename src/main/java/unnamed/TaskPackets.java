package unnamed;

/**
 * Incoming packet (6 bytes) that schedules a task; its opcode is set where the packet table is
 * built.
 */
final class TaskPackets {
	static IncomingPacketHandler taskPacket;
}
