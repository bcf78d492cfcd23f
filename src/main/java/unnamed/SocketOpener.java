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
}
