package unnamed;

/** Incoming packet that toggles a widget; its opcode is set where the packet table is built. */
final class RegionOffsets {

    static IncomingPacketHandler widgetTogglePacket;
}
