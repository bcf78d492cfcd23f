package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/**
 * The web part of the stand-in, not the real web server. UpdateServer starts it on web.port (an
 * argument web.port=N or -Dweb.port=N; default 80, as the client's). It serves, as plain text and
 * a line logged a request, the news of NewsFetcher (/news.ws: three lines an entry, the title, the
 * date and the text) and the world list of WorldList (/clientfiles/worlds.php: one line,
 * id:name:location:address:game port:update port) of the stand-in's one world, both made from the
 * server's state. It also logs the ping that the client's world tick sends.
 */
public final class WebServer {

	/** The stand-in's one world: the one that the lobby's world choice (setting world=1) logs in to. */
	static final int WORLD = 1; // not in the code: chosen
	static final String NAME = "World " + WORLD, LOCATION = "Local"; // not in the code: chosen

	/** Starts the web part beside the update and game server, whose first port is port. */
	static HttpServer start(String[] args, int port) {
		String web = System.getProperty("web.port", "80");
		for (String arg : args) {
			if (arg.startsWith("web.port=")) {
				web = arg.substring("web.port=".length());
			}
		}
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(web)), 0);
			server.createContext("/news.ws", exchange -> answer(exchange, news()));
			server.createContext("/clientfiles/worlds.php", exchange -> answer(exchange, world(exchange, port)));
			server.start();
			System.out.println("web on port " + server.getAddress().getPort());
			return server;
		} catch (IOException e) {
			System.out.println("web on port " + web + ": " + e);
			return null;
		}
	}

	/** One entry: the world, today, and how many players are in it. */
	static String news() {
		return NAME + "\n" + LocalDate.now() + "\n" + GameServer.sessions.size() + " in the world\n";
	}

	/** The world's line, at the address that the client asked this server at, on the server's ports. */
	static String world(HttpExchange exchange, int port) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host.indexOf(':') < 0 ? host : host.substring(0, host.indexOf(':'));
		return WORLD + ":" + NAME + ":" + LOCATION + ":" + host + ":" + port + ":" + port + "\n";
	}

	private static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
		exchange.getResponseHeaders().set("Content-Type", "text/plain");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
		System.out.println(exchange.getRemoteAddress() + ": " + exchange.getRequestURI() + " -> " + text.trim().replace('\n', '|'));
	}

	/** The ping of the world's address (ClientTickHandler.processTick sends it every 30 seconds). */
	static void register() {
		GameServer.on(PlayerMovementBase.outgoingPacket, (session, body) -> System.out.println(session.name + ": ping " + body.readUnsignedShort(-9274) + " ms"));
	}
}
