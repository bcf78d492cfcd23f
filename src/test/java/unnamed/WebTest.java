/*
 * Starts an HTTP server on a port read back after binding, points the client's news port, frame
 * address and connection factory at it once for the class, and then drives the client's own
 * world-list, news and ping code against it. Each test polls a field or flag every 10 ms until the
 * background work has finished, so a request that never ends hangs the test. Only the two-line
 * news case caps its wait, at 5 seconds. Tests that swap a shared static (the ping worker, the
 * news port) put the old value back, because the other tests read the same statics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The news, the world list and the ping through the client's own code, against the stand-in's web part. */
public class WebTest {

	private static final int GAME_PORT = 43594;
	private static HttpServer server;

	@BeforeClass
	public static void startServer() {
		server = WebServer.start(new String[] { "web.port=0" }, GAME_PORT);
		// The port is taken from the bound server, not from the arguments, so NewsFetcher reaches
		// whichever port was actually opened.
		NewsFetcher.webPort = server.getAddress().getPort();
		PacketDecoder.uiFrame = new UiFrame();
		PacketDecoder.uiFrame.address = "localhost";
		BitTables.connectionFactory = new ConnectionFactory();
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops at once, without waiting for exchanges still open.
		server.stop(0);
	}

	/** The lobby's world list (as the shell loads it) fills the world table, and its world gets a ping. */
	@Test
	public void worldListFillsTheWorldTableAndItsWorldIsPinged() throws Exception {
		PingWorker before = ScriptArgs.worker;
		// A fresh worker, so this test can shut it down without touching the shared one, which is
		// restored at the end.
		ScriptArgs.worker = new PingWorker();
		WorldList.load();
		Request world = ClientState3.requests[0];
		assertEquals(WebServer.WORLD, world.priority);
		assertEquals("localhost", world.name);
		assertEquals(WebServer.LOCATION, world.key);
		// The world list must advertise the same game port that was handed to WebServer.start.
		assertEquals(GAME_PORT, WorldList.get().gameServerPort);
		// The loaded table and the queue the resolver works through must be one array, or the
		// resolving below would never reach world.
		assertSame(ClientState3.requests, RequestQueue.requests);
		// resolvedId stays -1 until the ping has answered; each pass drives the queue once, then
		// waits 10 ms.
		while (world.resolvedId == -1) {
			AnimationController.resolveQueue(0);
			Thread.sleep(10);
		}
		// Under 1000 means a measured ping, since 1000 is what a failed ping gives, as the last
		// test shows.
		assertTrue(world.resolvedId < 1000);
		ScriptArgs.worker.shutdown(1000);
		ScriptArgs.worker = before;
	}

	/** The loading screen's news element is ready once the news is fetched: three lines an entry. */
	@Test
	public void newsIsFetchedForTheNewsElement() throws Exception {
		NewsFetcher news = new NewsFetcher();
		ZoneWidget element = new ZoneWidget(news, null);
		// The constructor starts the fetch; isEnabled(0) turns true once it has finished.
		while (!element.isEnabled(0)) {
			Thread.sleep(10);
		}
		assertEquals(WebServer.NAME, news.getEntry(false, 0).title);
		assertTrue(news.getEntry(false, 0).text.endsWith("in the world"));
		// Only one entry is expected, and an index past the end gives null rather than throwing.
		assertNull(news.getEntry(false, 1));
	}

	/** A news server that can't be reached, or whose news is no whole entries, counts as done, with no entries. */
	@Test
	public void unreachableNewsIsDoneWithNoEntries() throws Exception {
		int port = NewsFetcher.webPort;
		// Binding port 0 and closing the socket at once leaves a port that nothing is listening
		// on, so the fetch is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			NewsFetcher.webPort = closed.getLocalPort();
		}
		NewsFetcher news = new NewsFetcher();
		while (!news.isReady((byte) -93)) {
			Thread.sleep(10);
		}
		assertNull(news.getEntry(false, 0));
		// Nor is news whose lines are no whole entries (three lines each).
		HttpServer twoLines = HttpServer.create(new InetSocketAddress(0), 0);
		twoLines.createContext("/news.ws", exchange -> {
			// A length of 4 matches the four bytes "a\nb\n": two lines, one short of a three-line
			// entry.
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("a\nb\n".getBytes());
			exchange.close();
		});
		twoLines.start();
		NewsFetcher.webPort = twoLines.getAddress().getPort();
		news = new NewsFetcher();
		// Capped at 500 waits of 10 ms, so a fetch that never finishes fails the assert below
		// rather than hanging.
		for (int wait = 0; wait < 500 && !news.isReady((byte) -93); wait++) {
			Thread.sleep(10);
		}
		twoLines.stop(0);
		// The port is restored before asserting, so a failure still leaves it as the other tests
		// expect.
		NewsFetcher.webPort = port;
		assertTrue(news.isReady((byte) -93));
		assertNull(news.getEntry(false, 0));
	}

	/** The ping of this machine measures under the timeout; a host that can't be resolved gives the timeout, 1000. */
	@Test
	public void pingMeasuresThisMachineAndAnUnknownHostGivesTheTimeout() throws Exception {
		PingWorker worker = new PingWorker();
		GameState local = worker.requestPing("localhost", (byte) 70);
		GameState unknown = worker.requestPing("no-such-host.invalid", (byte) 70);
		// pingMillis stays -1 until each result is filled in; both requests go to the same worker
		// before the wait starts.
		while (local.pingMillis == -1 || unknown.pingMillis == -1) {
			Thread.sleep(10);
		}
		assertTrue(local.pingMillis >= 0 && local.pingMillis < 1000);
		// The .invalid name never resolves, so this request takes the failure path, which reports
		// 1000.
		assertEquals(1000, unknown.pingMillis);
		worker.shutdown(1000);
	}
}
