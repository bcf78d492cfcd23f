/*
 * Logs the client in through its own LoginStateMachine against an UpdateServer on a local port,
 * serving a written store and its login key pair. Setup points the lobby and login server info at
 * that port, fills every archive field the login block checksums with one default archive by
 * reflection, and creates the local player. logIn sets the pending credentials and polls the login
 * machine until loginStep returns to 0; tests then read the result code, the client state and what
 * GameServer.lastLogin decoded.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.StandIns.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** The login to the lobby by the client's own LoginStateMachine, against the stand-in GameServer. */
public class GameServerTest {

	/** The archives whose checksums the login block carries (ClanPanel.writeStatCounters); the loading makes them. */
	private static final String[] ARCHIVES = ("Codecs.archive0 ItemValueHelper.archive1 ConfigArchiveHolder.archive2 ConnectionException.archive3"
			+ " Archive4Holder.archive4 Archive5Holder.archive5 Archive6Holder.archive6 Archive7Holder.archive7 AnimationController.archive"
			+ " Archive9Holder.archive9 Archive10Holder.archive10 ConfigArchiveHolder.archive11 Archive12Holder.archive12 RenderTarget.archive13"
			+ " Archive14Holder.archive14 Archive15Holder.archive15 Archive16Holder.archive16 Archive17Holder.archive17 Archive18Holder.archive18"
			+ " Archive19Holder.archive19 Archive20Holder.archive20 Archive21Holder.archive21 Archive22Holder.archive22 ClanSettings2.archive"
			+ " ClientFlags.archive24 Archive25Holder.archive25 Archive26Holder.archive26 Archive27Holder.archive27 Archive28Holder.archive28"
			+ " Archive29Holder.archive29 ArchiveSlots.archive30 Archive31Holder.archive31 MinimapActionBatch.counter Archive35Holder.archive35").split(" ");

	@BeforeClass
	public static void startServer() throws Exception {
		File store = store("store", StoreWriter.content());
		LoginState.LOGIN_MODULUS = UpdateStore.keyPair(store, "login")[0];
		StringValueDecoder.LOGIN_EXPONENT = UpdateStore.read(new File(store, "login.exponent"));
		Files.write(new File(store, "accounts").toPath(), StoreWriter.ACCOUNT.getBytes("US-ASCII"));
		// Port 0 lets the system choose a free port; the primary and secondary port below both get
		// it.
		ServerSocket socket = new ServerSocket(0);
		UpdateServer.serve(store, socket);
		ServerTable.lobbyServerInfo = new UiFrame();
		ServerTable.lobbyServerInfo.address = "localhost";
		ServerTable.lobbyServerInfo.primaryPort = ServerTable.lobbyServerInfo.secondaryPort = socket.getLocalPort();
		// The login and lobby info share one object, so every connection the client makes reaches
		// this server.
		AltTileGrid.loginServerInfo = PacketDecoder.uiFrame = ServerTable.lobbyServerInfo;
		BitTables.connectionFactory = new ConnectionFactory();
		// What the loading makes: the archives (the defaults stand for them all) and the local player.
		Archive defaults = archive(store, 28);
		for (String archive : ARCHIVES) {
			// Each name splits at the dot into a class in package unnamed and a static field;
			// setAccessible lets the loop write it whatever its access.
			Field field = Class.forName("unnamed." + archive.split("\\.")[0]).getDeclaredField(archive.split("\\.")[1]);
			field.setAccessible(true);
			field.set(null, defaults);
		}
		SceneHolder.sceneConfig = new SceneConfig(defaults);
		InterfaceState.localPlayer = new PlayerEntity();
	}

	/** The login start on the login screen, as the shell makes it, then the login's steps until they end. */
	private static void logIn(String name, String password) throws Exception {
		// The login starts from state 3; a successful login leaves 7 and a refused one leaves 3.
		ByteMapRenderer.counter = 3;
		ClanPanel.setPendingMessage(name, 0, 6564, password);
		BaseWidget.handleLobbyState(0);
		long deadline = System.currentTimeMillis() + 10000;
		// The 5 ms sleep gives the server thread time to answer, and the deadline turns a hang
		// into a failure after 10 seconds.
		while (GameState.loginStep != 0) {
			assertTrue("no answer", System.currentTimeMillis() < deadline);
			LoginStateMachine.processLogin(false);
			Thread.sleep(5);
		}
	}

	@Test
	public void theRightPasswordReachesTheLobby() throws Exception {
		logIn("player", "secret");
		assertEquals(GameServer.LOGGED_IN, ActionCounterA.loginResult);
		assertEquals(7, ByteMapRenderer.counter);
		assertTrue(PlayerFlags.isMember);
		assertEquals("player", InterfaceState.localPlayer.displayName);
	}

	@Test
	public void aWrongPasswordIsRefusedAsTheClientsOwnCheckRefusesAnEmptyOne() throws Exception {
		logIn("player", "wrong");
		assertEquals(GameServer.INVALID_LOGIN, ActionCounterA.loginResult);
		assertEquals(3, ByteMapRenderer.counter);
		// The empty password is refused by this call alone, with no polling of the login machine.
		PlayerMovementBase.setLoginCredentials("player", "", false, false, (byte) 64);
		assertEquals(GameServer.INVALID_LOGIN, ActionCounterA.loginResult);
	}

	@Test
	public void theServerReadsTheLoginBlockThatTheClientWrote() throws Exception {
		// 0x123456789 needs 33 bits, so reading it back whole shows the block carries more than an
		// int.
		SessionHolder.sessionValue = 0x123456789L;
		logIn("player", "secret");
		GameServer.Login login = GameServer.lastLogin;
		assertEquals(TypeRegistry.lobbyType.id, login.type);
		assertEquals(LoginState.revision, login.revision);
		assertEquals(0x123456789L, login.session);
		assertEquals("secret", login.password);
		assertEquals("player", login.name);
	}

	@Test
	public void theIsaacPairDecodesEachSidesOpcodes() throws Exception {
		logIn("player", "secret");
		GameServer.Session server = new GameServer.Session("player", true);
		// Seeded from the seeds the client put in its login block, so the server's ciphers mirror
		// the client's.
		GameServer.seed(server, GameServer.lastLogin.seeds);
		PacketHandler client = TerrainLightMap.connection;
		for (ModelCache2 packet : new ModelCache2[] {RasterSurface.outgoingPacket, ResourceCache3.modelCache, RegionSetup.outgoingPacket}) {
			ActionPacket sent = ComponentAnimation.createPacket(packet, (byte) 31, client.cipher);
			// The first payload byte is the opcode after the client's cipher; the server's
			// matching cipher turns it back into the packet's id.
			assertEquals(packet.getWidth((byte) 0), GameServer.opcode(server, sent.buffer.payload[0]));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		server.out = bytes;
		ByteBuffer energy = new ByteBuffer(1);
		energy.addByte(100, 0);
		GameServer.send(server, EntityUpdater.readRunEnergy, energy);
		GameServer.send(server, ShadowMap.readRegion, new ByteBuffer(0));
		// The server's bytes go into the client's input buffer as if read from the socket, and
		// reading starts at 0.
		System.arraycopy(bytes.toByteArray(), 0, client.inBuffer.payload, 0, bytes.size());
		client.inBuffer.position = 0;
		assertEquals(EntityUpdater.readRunEnergy.getOpcode(69), client.inBuffer.readIncomingPacketId());
		// Skips the run energy packet's one-byte body, 100; the region packet's body is empty, so
		// its opcode follows.
		client.inBuffer.position++;
		assertEquals(ShadowMap.readRegion.getOpcode(69), client.inBuffer.readIncomingPacketId());
	}
}
