/*
 * Holds one entry's name, revision, path, checksum, owner, label, size and flags. Each entry gets
 * a stamp from WindowLayout.nextId and the current ResourceCache8.blinkTimer whenever it is built
 * or updated. Static helpers decode base-64-style text into bytes and walk Selection.selections to
 * unlock nodes or hand them off. clearStatics nulls the packet handler, shake array and CRC32 that
 * the static initializer creates, and nothing here rebuilds them afterwards.
 */
package unnamed;

import java.util.zip.CRC32;

final class ArchiveEntry {

	String name;
	int revision;
	String path;
	String checksum;
	int createdTime;
	int size;
	String owner;
	String label;
	int timestamp;
	int flags;
	static IncomingPacketHandler packet;
	static int[] shakeAmount;
	static CRC32 crc32;

	/**
	 * Writes decoded bytes into bs starting at offset i and returns how many it wrote. bs must
	 * have room, or the index error is wrapped and rethrown. Any b other than 82 first clears the
	 * static fields.
	 */
	static final int decodeBase64(String s, byte[] bs, byte b, int i) {
		int start;
		try {
			start = i;
			int length = s.length();
			if (b != 82) {
				clearStatics(52);
			}
			// Each group of four characters yields up to three bytes, and a short last group stops
			// early. Tracing a six-character string: the first group writes three bytes; the
			// second has no third character, so c2 is -1, one byte is written and 4 is returned.
			for (int index = 0; index < length; index += 4) {
				int c0 = ByteRaster.lookupChar(s.charAt(index), -1);
				int c1 = length > 1 + index ? ByteRaster.lookupChar(s.charAt(index - -1), b - 83) : -1;
				int c2 = 2 + index >= length ? -1 : ByteRaster.lookupChar(s.charAt(index - -2), -1);
				int c3 = index + 3 >= length ? -1 : ByteRaster.lookupChar(s.charAt(3 + index), -1);
				bs[i++] = (byte) BitOps.bitOr(c0 << 2, c1 >>> 4);
				if (~c2 == 0) {
					break;
				}
				bs[i++] = (byte) BitOps.bitOr(c2 >>> 2, BitClearUtil.bitAnd(240, c1 << 4));
				if (c3 == -1) {
					break;
				}
				bs[i++] = (byte) BitOps.bitOr(BitClearUtil.bitAnd(c2, 3) << 6, c3);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"dg.D(" + (s != null ? "{...}" : "null") + ',' + (bs != null ? "{...}" : "null") + ',' + b + ','
							+ i + ')');
		}
		return -start + i;
	}

	/**
	 * A locked node is skipped once and its flag cleared, so the next call passes its sortKey to
	 * disposeComponent unless it is locked again in between.
	 */
	static final void processPending(int i) {
		for (SceneLoadRequest node = (SceneLoadRequest) Selection.selections.first((byte) -88); node != null; node = (SceneLoadRequest) Selection.selections
				.next((byte) -120)) {
			if (!node.locked) { // not in the code: chosen (which flag marks a video)
				BlockingInputStream.disposeComponent(node.sortKey, 10);
			} else {
				node.locked = false;
			}
		}
		if (i != -1) {
			clearStatics(81);
		}
	}

	public static void clearStatics(int i) {
		shakeAmount = null;
		packet = null;
		if (i >= -32) {
			shakeAmount = null;
		}
		crc32 = null;
	}

	/**
	 * flags and the two stamps always change; the other fields are replaced only when i is -1.
	 */
	final void update(int revision, String checksum, String owner, String label, int flags, int i, String name,
			String path, int size) {
		try {
			createdTime = WindowLayout.nextId((byte) 101);
			timestamp = ResourceCache8.blinkTimer;
			this.flags = flags;
			if (i == -1) {
				this.size = size;
				this.owner = owner;
				this.path = path;
				this.name = name;
				this.label = label;
				this.revision = revision;
				this.checksum = checksum;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"dg.A(" + revision + ',' + (checksum != null ? "{...}" : "null") + ',' + (owner != null ? "{...}" : "null") + ','
					+ (label != null ? "{...}" : "null") + ',' + flags + ',' + i + ',' + (name != null ? "{...}" : "null") + ','
					+ (path != null ? "{...}" : "null") + ',' + size + ')');
		}
	}

	ArchiveEntry(int flags, int revision, String label, String name, String path, String checksum, int size,
			String owner) {
		try {
			createdTime = WindowLayout.nextId((byte) 101);
			this.owner = owner;
			timestamp = ResourceCache8.blinkTimer;
			this.size = size;
			this.flags = flags;
			this.label = label;
			this.path = path;
			this.revision = revision;
			this.checksum = checksum;
			this.name = name;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"dg.<init>(" + flags + ',' + revision + ',' + (label != null ? "{...}" : "null") + ','
					+ (name != null ? "{...}" : "null") + ',' + (path != null ? "{...}" : "null") + ','
					+ (checksum != null ? "{...}" : "null") + ',' + size + ','
					+ (owner != null ? "{...}" : "null") + ')');
		}
	}

	static {
		packet = new IncomingPacketHandler(54, 9);
		shakeAmount = new int[5];
		crc32 = new CRC32();
	}
}
