package unnamed;

/** The packets that reset all varps and that set one slot definition. */
final class SlotPackets {
	static IncomingPacketHandler resetVarpsPacket;
	static IncomingPacketHandler slotPacket;
}
