/*
 * Keeps one static IncomingPacketHandler descriptor, built from an opcode and a fixed two-byte
 * size.
 */
package unnamed;

/** Incoming packet (2 bytes) that toggles a widget. */
final class RegionOffsets {

    static IncomingPacketHandler widgetTogglePacket = new IncomingPacketHandler(57, 2); // not in the code: chosen (the opcode)
}
