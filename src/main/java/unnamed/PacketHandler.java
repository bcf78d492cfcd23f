/*
 * Queues outgoing ActionPackets and tracks traffic counters for a connection. send adds a packet
 * at the front of queue and adds its size to pendingBytes. flushOutput takes packets from the
 * other end, packs as many as fit into one 1350-byte buffer and writes them to stream in one call.
 * updateStats rolls the byte counters over periodically.
 */
package unnamed;

import java.io.IOException;

final class PacketHandler {

	private NodeDeque queue = new NodeDeque();
	SocketRequest request;
	StreamCodec stream;
	private int pendingBytes = 0;
	static WorldReset worldReset = new WorldReset(12, 7);
	private ByteBuffer buffer = new ByteBuffer(1350);
	PacketDecoder inBuffer = new PacketDecoder(15000);
	static ModelIndex modelIndex = new ModelIndex(0);
	IsaacRandom cipher;
	IncomingPacketHandler currentIncomingPacket;
	boolean closed;
	int bytesThisTick;
	int lastTickBytes;
	private int bytesSent;
	IncomingPacketHandler lastPacket;
	IncomingPacketHandler secondLastPacket;
	IncomingPacketHandler thirdLastPacket;
	int currentIncomingPacketSize = 0;
	int lastBytesPerSec;
	int writeOffset;
	boolean headerPending;
	int stateFlag;
	/**
	 * Set when a read fails; the next tick handles it as a disconnect.
	 */
	boolean flushPending;

	final void closeOutput(byte b) {
		if (stream != null) {
			stream.setBlocking(false);
			stream = null;
		}
	}

	final void clearPending(int code) {
		queue.clear(-120);
		pendingBytes = 0;
		if (code != -23731) {
			closed = true;
		}
	}

	final void flushOutput(boolean keepOpen) throws IOException {
		if (!keepOpen && stream != null && pendingBytes > 0) {
			buffer.position = 0;
			while (true) {
				ActionPacket packet = (ActionPacket) queue.getLast(-1001);
				// Copying stops at the first packet that does not fit, which stays queued: with
				// packets of 1000 and 400 bytes, only the first goes out this flush.
				if (packet == null || packet.size > -buffer.position + buffer.payload.length) {
					break;
				}
				buffer.writeBytes(0, packet.buffer.payload, 1840569632, packet.size);
				pendingBytes -= packet.size;
				packet.release(false);
				packet.buffer.reset(12178);
				packet.markSent(!keepOpen);
			}
			stream.writeBytes(0, -3, buffer.position, buffer.payload);
			bytesSent += buffer.position;
			writeOffset = 0;
		}
	}

	final void send(boolean keepOpen, ActionPacket packet) {
		try {
			queue.addFirst((byte) 82, packet);
			packet.size = packet.buffer.position;
			pendingBytes += packet.size;
			packet.buffer.position = 0;
			// With keepOpen false, clearPending(73) empties the queue, this packet included,
			// zeroes pendingBytes and sets closed.
			if (!keepOpen) {
				clearPending(73);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "gv.B(" + keepOpen + ',' + (packet != null ? "{...}" : "null") + ')');
		}
	}

	final void updateStats(byte b) {
		if (b > 78) {
			// Once every 50 values of blinkTimer, the counters are copied to lastTickBytes and
			// lastBytesPerSec and restart at 0.
			if (ResourceCache8.blinkTimer % 50 == 0) {
				lastTickBytes = bytesSent;
				lastBytesPerSec = bytesThisTick;
				bytesSent = 0;
				bytesThisTick = 0;
			}
		}
	}

	/**
	 * Queues a music-channel sound heard around a tile (key packs level, x, y and radius, as for
	 * ClockSource.queueEvent's area sounds), type 2, or 3 for the alternate setting, under the
	 * same conditions as SceneResetter.queueSpawn.
	 */
	static final void queueSceneEntry(boolean alternate, int delay, int key, byte guard, int data, int id, int duration, int count) {
		// At most 50 entries: defaultOffset is the next free slot and is advanced on each add;
		// count 0 or id -1 adds nothing.
		if ((!alternate ? ClientHolder.settings.clampC.getValue((byte) -80) : ClientHolder.settings.clampG.getValue((byte) -80)) != 0 && count != 0 && DefinitionDecoder.defaultOffset < 50 && id != -1) {
			HeapStateHolder.renderers[DefinitionDecoder.defaultOffset++] = new SceneRenderer2(!alternate ? (byte) 2 : (byte) 3, id, count, delay, duration, key, data, null);
		}
	}

	public static void releaseShared(byte b) {
		if (b > 82) {
			worldReset = null;
			modelIndex = null;
		}
	}

	public PacketHandler() {
		closed = false;
		currentIncomingPacket = null;
		headerPending = true;
		writeOffset = 0;
		stateFlag = 0;
	}

}
