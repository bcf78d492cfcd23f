package unnamed;

/** The client settings (as ClientHolder.settings), an incoming packet and a tracked value. */
final class ClientSettingsHolder {

    static ClientSettings preferences;
    static IncomingPacketHandler modePacket;
    static int trackedValue;
}
