/*
 * Keeps one static handler for an incoming packet that carries no payload.
 */
package unnamed;

/**
 * Incoming packet without payload that ends the packet loop for this tick.
 */
final class ConnectionPackets {
	static IncomingPacketHandler yieldPacket = new IncomingPacketHandler(160, 0); // not in the code: chosen (the opcode)
}
