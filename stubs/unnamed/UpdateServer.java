package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

/**
 * Stand-in for the game's update server, not the real one: it serves the containers of a store
 * that UpdateStore wrote, in the protocol of the shell (client.connectUpdateServer) and of
 * ConnectionManager. Start: UpdateServer FOLDER [update.port=N] (or -Dupdate.port=N); it listens
 * on update.port (default 40000, as the client's) and the port 10000 higher, one thread a client,
 * and logs one line a request. A connection whose first byte is not the update type goes to
 * GameServer, the game's stand-in on the same ports (the client's defaults give both 40000).
 *
 * A connection opens with the type byte 15 and the revision (4 bytes), answered 0, or REFUSED
 * when the revision is not the client's. Then every message is 4 bytes, a type and 3 more: 0
 * (normal) and 1 (urgent) ask for a group with the archive byte and the group (2 bytes); 4 gives
 * the key that every later byte sent is XORed with; 2 and 3 (logged in or out), 6 and 7 need no
 * answer. An answer is the archive, the group, the container's compression byte (its high bit set
 * for a normal request) and the rest of the container, in 512-byte blocks, each after the first
 * starting with the marker 0xff. The protocol has no answer for a group that the store lacks: the
 * connection is closed.
 */
public final class UpdateServer {

	/** The answer to a handshake of another revision; the client refuses any answer but 0. */
	static final int REFUSED = 1; // not in the code: chosen

	public static void main(String[] args) throws IOException {
		String port = System.getProperty("update.port", "40000");
		for (String arg : args) {
			if (arg.startsWith("update.port=")) {
				port = arg.substring("update.port=".length());
			}
		}
		File folder = new File(args[0]);
		serve(folder, new ServerSocket(Integer.parseInt(port)));
		serve(folder, new ServerSocket(Integer.parseInt(port) + 10000));
		System.out.println("serving " + folder + " on ports " + port + " and " + (Integer.parseInt(port) + 10000));
		WebServer.start(args, Integer.parseInt(port));
	}

	/** Accepts clients on socket in a thread of its own, and answers each in a thread of its own. */
	static void serve(File folder, ServerSocket socket) {
		new Thread(() -> {
			for (;;) {
				try {
					Socket client = socket.accept();
					new Thread(() -> answer(folder, client)).start();
				} catch (IOException e) {
					return;
				}
			}
		}).start();
	}

	private static void answer(File folder, Socket socket) {
		String client = socket.getRemoteSocketAddress().toString();
		try (Socket open = socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			OutputStream out = new BufferedOutputStream(socket.getOutputStream());
			int type = in.readUnsignedByte();
			if (type != TypeRegistry.type15.id) {
				GameServer.answer(folder, socket, in, out, type);
				return;
			}
			int revision = in.readInt();
			out.write(revision == LoginState.revision ? 0 : REFUSED);
			out.flush();
			if (revision != LoginState.revision) {
				System.out.println(client + ": revision " + revision + " refused");
				return;
			}
			int key = 0;
			while ((type = in.read()) >= 0) {
				int archive = in.readUnsignedByte();
				int group = in.readUnsignedShort();
				if (type == 0 || type == 1) {
					File file = new File(folder, archive + "/" + group);
					if (!file.isFile()) {
						System.out.println(client + ": archive " + archive + " group " + group + " is not in the store, closed");
						return;
					}
					byte[] container = Files.readAllBytes(file.toPath());
					send(out, archive, group, type == 1, container, key);
					System.out.println(client + ": archive " + archive + " group " + group + " " + container.length + " bytes" + (type == 1 ? " urgent" : ""));
				} else if (type == 4) {
					key = archive;
				} else if (type != 2 && type != 3 && type != 6 && type != 7) {
					System.out.println(client + ": message of type " + type + ", closed");
					return;
				}
			}
			System.out.println(client + ": gone");
		} catch (IOException e) {
			System.out.println(client + ": " + e);
		}
	}

	/** One answer: its 8-byte header and the container's data in blocks, XORed with key. */
	private static void send(OutputStream out, int archive, int group, boolean urgent, byte[] container, int key) throws IOException {
		byte[] answer = new byte[3 + container.length];
		answer[0] = (byte) archive;
		answer[1] = (byte) (group >> 8);
		answer[2] = (byte) group;
		System.arraycopy(container, 0, answer, 3, container.length);
		if (!urgent) {
			answer[3] |= 0x80;
		}
		for (int offset = 0; offset < answer.length; offset++) {
			if (offset >= 512 && offset % 511 == 1) {
				out.write(0xff ^ key);
			}
			out.write(answer[offset] ^ key);
		}
		out.flush();
	}
}
