/*
 * One shared handler descriptor, created once when the class first loads.
 */
package unnamed;

/** An incoming packet handled beside the zone packets. */
final class ZoneOrigin {

    static IncomingPacketHandler readButtonGraphics2 = new IncomingPacketHandler(69, 6); // not in the code: chosen (the opcode)
}
