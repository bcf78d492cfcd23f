/*
 * Two static handlers, each built from an opcode and a fixed payload size: four bytes for the head
 * and ten for the item.
 */
package unnamed;

/** The packets that put a player head or an item on an interface component. */
final class InterfaceItemPackets {
	static IncomingPacketHandler readPlayerHeadOnInterface = new IncomingPacketHandler(97, 4); // not in the code: chosen (the opcode)
	static IncomingPacketHandler readItemOnInterface = new IncomingPacketHandler(142, 10); // not in the code: chosen (the opcode)
}
