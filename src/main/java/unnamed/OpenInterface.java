package unnamed;

/**
 * Holds the descriptor of the incoming packet that adds a projectile.
 */
final class OpenInterface {
    static IncomingPacketHandler readProjectile;
}
