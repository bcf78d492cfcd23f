package unnamed;

/**
 * Incoming packet types handled next to the hardware renderer's scene code: the scene opcode
 * being processed and the friends chat message.
 */
final class HardwareToolkit {
    static WorldReset sceneOpcode;
    static IncomingPacketHandler readFriendsChatMessage = new IncomingPacketHandler(108, -1); // not in the code: chosen (opcode and size)
}
