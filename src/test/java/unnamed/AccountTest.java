/*
 * Runs the shell's account requests against a game server started once for the whole class, then
 * polls the login screen's account step until NativeHandle.counter drops to zero, within ten
 * seconds. The tests share the client's static state, so each request first sets the game state to
 * 3. The results are read from StatCounter2.statValue and ActionCounterA.loginResult.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.BeforeClass;
import org.junit.Test;

/** The name check and the account creation of the login screen, by the client's own requests and account step, against the stand-in. */
public class AccountTest {

	@BeforeClass
	public static void startServer() throws Exception {
		GameServerTest.startServer();
	}

	/** The request as the shell makes it on the login screen, then the account step's calls until its reply is in. */
	private static void request(boolean check, String name, String password) throws Exception {
		ByteMapRenderer.counter = 3;
		client.requestAccount(check, name, password);
		long deadline = System.currentTimeMillis() + 10000;
		while (NativeHandle.counter != 0) {
			// Fails instead of hanging when no reply comes within 10000 ms of the request.
			assertTrue("no reply", System.currentTimeMillis() < deadline);
			LoginStateMachine.processAccountRequest();
			Thread.sleep(5);
		}
	}

	/** The login start on the login screen, then the login's steps until they end. */
	private static void logIn(String name, String password) throws Exception {
		ClanPanel.setPendingMessage(name, 0, 6564, password);
		BaseWidget.handleLobbyState(0);
		// The login's steps run until GameState.loginStep is back at 0, whether the login was
		// accepted or refused.
		while (GameState.loginStep != 0) {
			LoginStateMachine.processLogin(false);
			Thread.sleep(5);
		}
	}

	@Test
	public void theNameCheckFindsATakenAndAFreeName() throws Exception {
		request(true, "player", "");
		assertEquals(StatCounter2.NAME_TAKEN, StatCounter2.statValue);
		request(true, "somebody", "");
		assertEquals(StatCounter2.NAME_FREE, StatCounter2.statValue);
	}

	@Test
	public void aNewNameIsCreatedAndThenLoggedInWith() throws Exception {
		request(false, "newcomer", "newpass");
		assertEquals(StatCounter2.ACCOUNT_CREATED, StatCounter2.statValue);
		// The account holds its password: another is refused.
		logIn("newcomer", "other");
		assertEquals(GameServer.INVALID_LOGIN, ActionCounterA.loginResult);
		logIn("newcomer", "newpass");
		assertEquals(GameServer.LOGGED_IN, ActionCounterA.loginResult);
		assertEquals("newcomer", InterfaceState.localPlayer.displayName);
		assertFalse(PlayerFlags.isMember);
	}

	@Test
	public void aTakenNameIsRefusedAndTheLoginCanStartAgain() throws Exception {
		request(false, "player", "other");
		assertEquals(StatCounter2.NAME_TAKEN, StatCounter2.statValue);
		assertTrue(GameStateHandler.isConnectedWorld(11238));
	}

	@Test
	public void aNameThatTheClientRefusesIsNotSent() throws Exception {
		// Thirteen characters exceed the limit of 12, so code 3 is set locally and nothing goes
		// out, as the zero counter below confirms.
		client.requestAccount(true, "twelveplusone", "");
		assertEquals(3, StatCounter2.statValue);
		// An empty password refuses a creation even for a valid name.
		client.requestAccount(false, "newname", "");
		assertEquals(3, StatCounter2.statValue);
		assertEquals(0, NativeHandle.counter);
	}

	@Test
	public void aDropOrATimeoutEndsTheStepWithTheLoginsCodes() throws Exception {
		UiFrame server = ServerTable.lobbyServerInfo;
		// A listener that never answers gives -5; once it is closed the connection fails, and the
		// step gives -4.
		try (ServerSocket silent = new ServerSocket(0)) {
			ServerTable.lobbyServerInfo = new UiFrame();
			ServerTable.lobbyServerInfo.address = "localhost";
			ServerTable.lobbyServerInfo.primaryPort = silent.getLocalPort();
			request(true, "somebody", "");
			assertEquals(-5, StatCounter2.statValue);
			silent.close();
			request(true, "somebody", "");
			assertEquals(-4, StatCounter2.statValue);
		} finally {
			// Restores the shared server entry so that the other tests still reach the server
			// started at class setup.
			ServerTable.lobbyServerInfo = server;
		}
	}
}
