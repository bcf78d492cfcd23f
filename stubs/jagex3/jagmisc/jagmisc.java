// Stand-in for the native misc library (clock and ping), done in plain Java: nanoTime from the
// JVM's clock, ping through InetAddress.isReachable.
package jagex3.jagmisc;

import java.io.IOException;
import java.net.InetAddress;

public class jagmisc {

	/** Sets the library up; the plain-Java stand-in has nothing to set up. */
	public static void init() {
	}

	/** A monotonic time in nanoseconds. */
	public static long nanoTime() {
		return System.nanoTime();
	}

	/**
	 * Pings the IPv4 address a.b.c.d and answers the round trip in milliseconds, or timeout when no
	 * answer comes within timeout milliseconds.
	 */
	public static int ping(byte a, byte b, byte c, byte d, long timeout) throws IOException {
		InetAddress address = InetAddress.getByAddress(new byte[] { a, b, c, d });
		long start = System.nanoTime();
		if (!address.isReachable((int) timeout))
			return (int) timeout;
		return (int) ((System.nanoTime() - start) / 1000000L);
	}
}
