package unnamed;

/** Outgoing packet sent from the sound code; its opcode comes with the packet table. */
final class ColorTable {

    static ModelCache2 outgoingPacket;
}
