/*
 * Shares an incoming packet handler, created at class load, and an int that starts at 0.
 */
package unnamed;

/** An incoming packet and a tracked value. */
final class ClientSettingsHolder {

    static IncomingPacketHandler modePacket = new IncomingPacketHandler(162, 1); // not in the code: chosen (the opcode)
    static int trackedValue;
}
