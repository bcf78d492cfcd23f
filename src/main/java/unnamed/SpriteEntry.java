/*
 * Decodes a sprite placement record after the BaseDefinition fields: a sprite index, packed X/Y
 * offsets, flags and opacity. process hands these to the Transformation entry at spriteId.
 */
package unnamed;

final class SpriteEntry extends BaseDefinition {
	private int offsetX;
	private int offsetY;
	private int opacity;
	private int spriteId;
	private int flags;
	static int counter = 0;
	static IncomingPacketHandler readButtonGraphics1 = new IncomingPacketHandler(121, 3);
	static GraphicsBase[] prayerSprites;
	static int spriteCount = 0;

	SpriteEntry(ByteBuffer buffer) {
		super(buffer);
		try {
			spriteId = buffer.readUnsignedShort(-9274);
			int packed = buffer.readInt(0);
			// The low 16 bits are X and the high 16 bits are Y: 0x00030002 gives offsetX 2 and
			// offsetY 3.
			offsetX = 0xffff & packed;
			offsetY = packed >>> 16;
			flags = buffer.readUnsignedByte(-116);
			opacity = buffer.readUnsignedByte(-15);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "uv.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void releaseStatics(boolean bool) {
		prayerSprites = null;
		if(bool) {
			releaseStatics(true);
		}
		SpriteEntry.readButtonGraphics1 = null;
	}
	
	@Override
	final void process(byte b) {
		if (b >= -77)
			this.flags = -115;
		// offsetY is passed before offsetX.
		Transformation.entries[spriteId].setEntityPosition(offsetY, offsetX, opacity, (byte) -40, flags);
	}
	
	static final boolean hasPending(int i) {
		if (RenderContext3.sharedCounter <= 0)
			return false;
		return true;
	}
}
