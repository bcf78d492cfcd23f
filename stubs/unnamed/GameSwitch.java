package unnamed;

import java.io.IOException;

/**
 * Stand-in for the server's side of logout and world switching, not its logic. The client holds no
 * request of either (the logout button runs a script, which ScriptRunner doesn't run), so the
 * developer console's commands (ClanSettings2.sendCommand: the command's text) make them:
 * "logout" is answered with the logout packet (SceneLayer.readGameList, no body), and "world N"
 * with the server-switch packet (ReconnectPackets.serverSwitchPacket: world N, the address that the
 * client reached this server at, and a flag 0), after which the client logs in to world N there
 * (game state 15). This server serves every world on its own ports.
 */
final class GameSwitch {

	/** Answers a command of the developer console (GameConsole hands each one on). */
	static void command(GameServer.Session session, String command) throws IOException {
		if (command.equals("logout")) {
			GameServer.send(session, SceneLayer.readGameList, new ByteBuffer(0));
			System.out.println(session.name + ": logged out");
		} else if (command.matches("world \\d+")) {
			int world = Integer.parseInt(command.substring(6));
			ByteBuffer body = new ByteBuffer(4 + session.host.length());
			body.addShort(world);
			body.addString(session.host, 0);
			body.addByte(0, 0);
			GameServer.send(session, ReconnectPackets.serverSwitchPacket, body);
			System.out.println(session.name + ": switched to world " + world + " at " + session.host);
		}
	}
}
