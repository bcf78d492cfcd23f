package unnamed;

import java.io.IOException;
import java.net.Socket;

final class SocketOpener extends NetworkEndpoint {
	/**
	 * Returns null when b is 46 or less; otherwise it defers to connect(-1).
	 */
	@Override
	final Socket openSocket(byte b) throws IOException {
		if (b <= 46)
			return null;
		return connect(-1);
	}

	public SocketOpener() {
	}

	/** Wraps an open socket in the stream the connections read and write through. */
	static final StreamCodec openConnection(Socket socket, int bufferSize, boolean guard) throws IOException {
		return new SocketStream(socket, bufferSize);
	}
}
