/*
 * Declares a single static incoming packet handler, built when the class loads with its opcode and
 * size arguments.
 */
package unnamed;

/**
 * Incoming packet (variable size) that loads a map laid out from chunk templates
 * (MapRegionLoader.loadMapRegions); the world login also takes it as its first packet.
 */
final class MapLoadPackets {
	static IncomingPacketHandler mapLoadPacket = new IncomingPacketHandler(170, -2); // not in the code: chosen (the opcode)
}
