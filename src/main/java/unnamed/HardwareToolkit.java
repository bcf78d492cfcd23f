/*
 * Holds one static IncomingPacketHandler, built once when the class loads and shared by every
 * reader of the field.
 */
package unnamed;

/**
 * Incoming packet type handled next to the hardware renderer's scene code: the friends chat
 * message.
 */
final class HardwareToolkit {
    static IncomingPacketHandler readFriendsChatMessage = new IncomingPacketHandler(108, -1); // not in the code: chosen (opcode and size)
}
