/*
 * Wraps a TCP socket as a StreamCodec, with reads buffered by InputReader and writes queued
 * through AsyncOutputBuffer. All reads, availability checks and writes go through these two
 * objects. setBlocking closes the socket and both buffers, and finalize calls it as well. A static
 * helper fills one row of SliderLayout.rows.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

final class SocketStream extends StreamCodec {

	@Override
	final boolean canRead(int check, int count) throws IOException {
		if (check != -1)
			SocketStream.scratchDouble = -1.3678158378086747;
		return reader.isAvailable((byte) 120, count);
	}

	@Override
	final void flush(byte i) {
		if (i >= -122)
			SocketStream.scratchDouble = 0.6930178394679295;
		reader.reset(true);
		output.resetStream((byte) 115);
	}

	@Override
	final void writeBytes(int length, int ignored, int offset, byte[] buffer)
			throws IOException {
		try {
			output.write(buffer, offset, length, 15);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"ni.B(" + length + ',' + ignored + ',' + offset + ','
							+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	@Override
	final int read(int offset, byte[] buffer, int check, int length)
			throws IOException {
		try {
			// Any check other than -1 returns -80 without reading.
			if (check != -1)
				return -80;
			return reader.read(buffer, offset, -20890, length);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"ni.G(" + length + ',' + (buffer != null ? "{...}" : "null")
							+ ',' + check + ',' + offset + ')');
		}
	}

	static final void copyRows(int value, byte bool, int start, int y, int end) {
		if (bool <= 68)
			SocketStream.scratchDouble = -0.6208040083318865;
		// The larger of start and end is always passed first to fillArray, so callers may give the
		// bounds in either order.
		if (end <= start)
			RotatedSprite.fillArray(value, SliderLayout.rows[y], 0, start, end);
		else
			RotatedSprite.fillArray(value, SliderLayout.rows[y], 0, end,
					start);
	}

	@Override
	final int available(byte guard) throws IOException {
		return reader.available();
	}

	@Override
	final void setBlocking(boolean isBlocking) {
		try {
			// A close failure is ignored so that the reader and output are still closed.
			socket.close();
		} catch (IOException ioexception) {
			/* empty */
		}
		// With true, finalize re-enters with false, so the socket, reader and output are closed a
		// second time.
		if (isBlocking)
			finalize();
		reader.close(16383);
		output.close((byte) -56);
	}

	SocketStream(Socket socket, int bufferSize) throws IOException {
		try {
			this.socket = socket;
			// Reads block for at most 30000 ms. Nagle batching is turned off so small packets go
			// out at once.
			this.socket.setSoTimeout(30000);
			this.socket.setTcpNoDelay(true);
			reader = new InputReader(this.socket.getInputStream(), bufferSize);
			output = new AsyncOutputBuffer(this.socket.getOutputStream(), bufferSize);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ni.<init>("
					+ (socket != null ? "{...}" : "null") + ',' + bufferSize + ')');
		}
	}

	@Override
	protected final void finalize() {
		setBlocking(false);
	}

	static double scratchDouble;
	private Socket socket;
	private InputReader reader;

	private AsyncOutputBuffer output;
}
