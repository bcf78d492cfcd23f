/*
 * Reads a packed tile position and level from a buffer. process places a SceneLocation at the
 * tile's centre and queues it under a key made from the tile coordinates.
 */
package unnamed;

final class SceneTile extends BaseWidget {
	static int defaultHeight = 52;
	private int tileX;
	private int tileLevel;
	private int tileY;
	SceneTile(ByteBuffer buffer) {
		super(buffer);
		try {
			int position = buffer.readInt(0);
			// x is in the high 16 bits and y in the low 16 bits: 0x00320064 gives x 50 and y 100.
			tileX = position >>> 16;
			tileY = position & 0xffff;
			tileLevel = buffer.readUnsignedByte(-78);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "eu.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}
	
	static final void sendRegionRequest(int level, int x, int y) {
		// For a long, Java keeps only the low 6 bits of the shift distance, and -86588704 reduces
		// to 32, so x fills the high half of the key.
		MipmapSet.getOrCreateEntry(level, 28380, (long) x << -86588704 | y).refreshDeadline((byte) 104);
	}
	@Override
	final void process(byte dummy) {
		if (dummy >= -77)
			process((byte) 1);
		// Tiles are 512 units wide and the +256 centres the point: tile 3 gives 1792.
		int x = 256 + 512 * tileX;
		int y = tileY * 512 - -256;
		int level = tileLevel;
		// Below level 3, a flagged tile takes its placement level from the level above.
		if (level < 3 && ModelBuilder2.hasTileFlag(tileY, (byte) -118, tileX)) {
			level++;
		}
		SceneLocation location = new SceneLocation(width, 0, tileLevel, level, x,
				WidgetRenderCache.getTileValue(111, tileLevel, y, x) - layer, y, tileX, tileX, tileY, tileY,
				height, false);
		EventQueue.queue.put(44, tileX << 16 | tileY, new PendingTask(location));
	}
}
