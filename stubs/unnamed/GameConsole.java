package unnamed;

/**
 * Stand-in for the server's side of the developer console, not its logic: it logs each command
 * that the console sends (ClanSettings2.sendCommand, its body the text as
 * ConnectionException.flushPendingMessage writes it).
 */
final class GameConsole {

	static void register() {
		GameServer.on(ClanSettings2.sendCommand, (session, body) -> System.out.println(session.name + ": console command \"" + body.readString((byte) 0) + "\""));
	}
}
