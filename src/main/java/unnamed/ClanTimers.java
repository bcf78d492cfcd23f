/*
 * Two statics with no code: a tick stamp starting at 0 and a handler descriptor built from 132 and
 * -1.
 */
package unnamed;

/** Tick of the last clan settings update, and the clan quick chat packet. */
final class ClanTimers {
	static int settingsUpdateTick = 0;
	static IncomingPacketHandler quickChatPacket = new IncomingPacketHandler(132, -1); // not in the code: chosen (opcode and size)
}
