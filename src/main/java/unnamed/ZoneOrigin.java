package unnamed;

/** An incoming packet handled beside the zone packets. */
final class ZoneOrigin {

    static IncomingPacketHandler readButtonGraphics2;
}
