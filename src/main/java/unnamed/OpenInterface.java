/*
 * One static descriptor, built at class initialisation and registered by PacketRegistry.getPackets
 * under its opcode.
 */
package unnamed;

/**
 * Holds the descriptor of the incoming packet that adds a projectile (the zone operation
 * SpriteStore.firedProjectile, of its size).
 */
final class OpenInterface {
    static IncomingPacketHandler readProjectile = new IncomingPacketHandler(35, 16); // not in the code: chosen (opcode and size)
}
