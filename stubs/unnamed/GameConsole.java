package unnamed;

/**
 * Stand-in for the server's side of the developer console, not its logic: it logs each command
 * that the console sends (ClanSettings2.sendCommand, its body the text as
 * ConnectionException.flushPendingMessage writes it), and hands it to the commands of GameSwitch,
 * GameWalk, GameInterfaces, GameSocial, GameCamera, GameAnimation and GameMasks.
 */
final class GameConsole {

	static void register() {
		GameServer.on(ClanSettings2.sendCommand, (session, body) -> {
			String command = body.readString((byte) 0);
			System.out.println(session.name + ": console command \"" + command + "\"");
			GameSwitch.command(session, command);
			GameWalk.command(session, command);
			GameInterfaces.command(session, command);
			GameSocial.command(session, command);
			GameCamera.command(session, command);
			GameAnimation.command(session, command);
			GameMasks.command(session, command);
		});
	}
}
