/*
 * Loads decoded entries by id from one archive index and keeps them in a small object cache
 * guarded by its own lock. It also holds static helpers that send a ping packet and fill a
 * bordered rectangle into the row buffers.
 */
package unnamed;

final class ResourceCache6 {
	static RenderLayout renderLayout = new RenderLayout(11, 0, 1, 2);
	private ObjectCache2 cache = new ObjectCache2(64);
	static ModelCache2 sendPlayerOption5 = new ModelCache2(47, 3);
	private Archive archive;
	int fileCount;

	final void clearCache(int i) {
		synchronized (cache) {
			cache.flushMatching(0);
			if (i != 14090) {
				renderLayout = null;
			}
		}
	}

	final PacketDecoder2 loadEntry(int id, byte b) {
		PacketDecoder2 decoder;
		synchronized (cache) {
			// A cache hit returns at once without touching the archive.
			decoder = (PacketDecoder2) cache.take(id, true);
		}
		if (decoder != null) {
			return decoder;
		}
		byte[] data;
		// Reading and decoding happen outside the cache lock, so two threads that miss on the same
		// id can each decode it and store a result.
		synchronized (archive) {
			data = archive.getFile(id, 47, b ^ 0xffffa293);
		}
		if (b != 111) {
			computeFlag(16);
		}
		PacketDecoder2 newDecoder = new PacketDecoder2();
		// A missing file still produces an empty decoder, and that empty decoder is cached like a
		// real one.
		if (data != null) {
			newDecoder.decodeLoop(b ^ 0x65, new ByteBuffer(data));
		}
		synchronized (cache) {
			cache.store((byte) 93, newDecoder, id);
		}
		return newDecoder;
	}

	static final int computeFlag(int i) {
		if (i != 13771) {
			return -14;
		}
		if (Fonts.renderMode == 1) {
			return GraphicsQuality.lastMode;
		}
		return 0;
	}

	final void removeEntry(int id, int flag) {
		synchronized (cache) {
			cache.expireEntries(id, (byte) 121);
		}
		if (flag != 47) {
			renderLayout = null;
		}
	}

	public static void clearStatics(int i) {
		sendPlayerOption5 = null;
		renderLayout = null;
		if (i != 47) {
			renderLayout = null;
		}
	}

	final void clear(int i) {
		synchronized (cache) {
			cache.clear((byte) 72);
			if (i >= -64) {
				sendPlayerOption5 = null;
			}
		}
	}

	static final void sendPing(byte b) {
		PingRequest.pingCounter++;
		PacketHandler connection = RenderBase2.pickDefaultSlot(13179);
		ActionPacket packet = BoundedRandomHelper.newPacket(ToggleSetting.outgoingPacket, (byte) 31,
				connection.cipher);
		if (b != 92) {
			sendPing((byte) 51);
		}
		packet.buffer.addByte(0, -5608);
		connection.send(true, packet);
	}

	/**
	 * Fills a frame: y1 is the top edge, y0 the bottom edge, x0 and x1 the sides, and height the
	 * border thickness, with all values clamped to the row-buffer clip bounds. For example, with
	 * y1 10, y0 20 and height 2, rows 10–11 and 19–20 are filled across the full width.
	 */
	static final void fillRectRows(int y0, int height, int colour, int colour2, int x0, int y1, int unused, int x1) {
		int fromY = MathUtil.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, y1);
		int topY = MathUtil.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, y0);
		int leftX = MathUtil.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, x0);
		int rightX = MathUtil.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, x1);
		int yEnd = MathUtil.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, y1 + height);
		int yEndUp = MathUtil.clampRange(BoundsMaxY.maxY, TileConstants.clipBottom, (byte) -62, -height + y0);
		for (int row = fromY; row < yEnd; row++) {
			CameraPosD.fillArray(colour, SliderLayout.rows[row], 0, rightX, leftX);
		}
		for (int row = topY; yEndUp < row; row--) {
			CameraPosD.fillArray(colour, SliderLayout.rows[row], 0, rightX, leftX);
		}
		int midX = MathUtil.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, x0 + height);
		int midX2 = MathUtil.clampRange(IntArrayPair.counter, ClientHolder.clipMaxX, (byte) -62, -height + x1);
		// Middle rows get colour in the left and right bands and colour2 between midX and midX2;
		// in the example these are rows 12 to 18.
		for (int row = yEnd; yEndUp >= row; row++) {
			int[] pixels = SliderLayout.rows[row];
			CameraPosD.fillArray(colour, pixels, 0, midX, leftX);
			CameraPosD.fillArray(colour2, pixels, 0, midX2, midX);
			CameraPosD.fillArray(colour, pixels, 0, rightX, midX2);
		}
	}

	ResourceCache6(BitOps bits, int id, Archive archive) {
		try {
			this.archive = archive;
			// With no archive, the file count is zero.
			if (this.archive != null) {
				fileCount = this.archive.getFileCount((byte) -26, 47);
			} else {
				fileCount = 0;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"hn.<init>(" + (bits != null ? "{...}" : "null") + ',' + id + ','
							+ (archive != null ? "{...}" : "null") + ')');
		}
	}
}
