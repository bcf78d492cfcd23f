/*
 * Builds one IncomingPacketHandler at class load, with 16 and 3 as its opcode and size, for the
 * zone's object model check.
 */
package unnamed;

/**
 * Incoming packet that runs one zone operation, the object model check (BoundsMaxY.checkModelsReady),
 * on the current zone; its size is that operation's.
 */
final class SceneUpdates {
	static IncomingPacketHandler zonePacket = new IncomingPacketHandler(16, 3); // not in the code: chosen (opcode and size)
}
