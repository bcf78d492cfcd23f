package unnamed;

import java.math.BigInteger;

/**
 * Fetches the cache's master table (file 255 of group 255) over the network through the request
 * manager; it is ready once the table has arrived. The RSA key is kept with it for checking the
 * table.
 */
final class ConnectionLoader {
	private ConnectionManager transport;
	private AsyncArchiveLoader channel;
	private BigInteger exponent;
	private BigInteger modulus;
	private PayloadReader request;
	byte[] table;

	final boolean isReady(byte guard) {
		if (table != null) {
			return true;
		}
		if (request == null) {
			if (transport.isUrgentBacklogged((byte) 109)) {
				return false;
			}
			request = transport.enqueueRequest((byte) 0, 126, 255, true, 255);
		}
		if (request.expired) {
			return false;
		}
		table = request.getPayload(0);
		request = null;
		return true;
	}

	ConnectionLoader(ConnectionManager transport, AsyncArchiveLoader channel, BigInteger exponent, BigInteger modulus) {
		this.transport = transport;
		this.channel = channel;
		this.exponent = exponent;
		this.modulus = modulus;
	}
}
