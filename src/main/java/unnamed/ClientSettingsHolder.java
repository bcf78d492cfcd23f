package unnamed;

/** An incoming packet and a tracked value. */
final class ClientSettingsHolder {

    static IncomingPacketHandler modePacket;
    static int trackedValue;
}
