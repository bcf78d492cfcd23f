/*
 * isReady is polled until it returns true. The first call asks the transport for file 255 of group
 * 255, unless urgent requests are backed up. Later calls wait for the reply and check its
 * signature. A failed check drops the connection so that the next poll starts over, while a stored
 * table short-cuts every later call.
 */
package unnamed;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Fetches the cache's master table (file 255 of group 255) over the network through the request
 * manager; it is ready once the table has arrived and its signature checks out with the RSA key
 * kept with it.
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
			// No request is made while the urgent queue is backlogged; the next poll tries again.
			if (transport.isUrgentBacklogged((byte) 109)) {
				return false;
			}
			request = transport.enqueueRequest((byte) 0, 126, 255, true, 255);
		}
		if (request.expired) {
			return false;
		}
		byte[] payload = request.getPayload(0);
		// Cleared before the check, so that after a failed signature the next poll sends a fresh
		// request.
		request = null;
		// A table whose signature fails is refused as a bad reference table is: a new connection and request.
		if (!isSigned(Archive.unpack(payload))) {
			// Drops the connection, so the transport reconnects before the next try.
			transport.disconnect(true);
			return false;
		}
		table = payload;
		return true;
	}

	/**
	 * The table ends in its signature: a length byte, then that many bytes whose value raised to
	 * exponent modulo modulus is the digest of the entries before it, read as a positive number.
	 */
	private boolean isSigned(byte[] data) {
		// Entries follow a count byte, 72 bytes each. A count of 3 puts the signature's length
		// byte at 1 + 216 = 217, and the signature starts at 218.
		int end = 1 + (data[0] & 0xff) * 72; // not in the code: chosen (the signature's place and form)
		byte[] signature = Arrays.copyOfRange(data, end + 1, end + 1 + (data[end] & 0xff));
		// The digest is read as positive because modPow with a positive modulus always yields a
		// value from 0 to modulus - 1.
		return new BigInteger(signature).modPow(exponent, modulus).equals(new BigInteger(1, DigestUtil.hashBlock(0, data, end, 0)));
	}

	ConnectionLoader(ConnectionManager transport, AsyncArchiveLoader channel, BigInteger exponent, BigInteger modulus) {
		this.transport = transport;
		this.channel = channel;
		this.exponent = exponent;
		this.modulus = modulus;
	}
}
