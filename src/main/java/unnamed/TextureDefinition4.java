/*
 * A pixel source that draws from one sprite, chosen by a texture id read from opcode 0. loadPixels
 * loads the sprite once and keeps its ARGB pixels and size. getColourOutput scales a row of those
 * pixels to the output width and splits it into red, green and blue rows. release drops the pixels
 * so they are loaded again.
 */
package unnamed;

class TextureDefinition4 extends PixelSource {

	@Override
	final void readFrom(int opcode, ByteBuffer buffer, int mode) {
		try {
			// Only opcode 0 in mode 1 is read. The id is an unsigned short, and -1 stays as the
			// value meaning no sprite.
			if (mode == 1 && opcode == 0) {
				textureId = buffer.readUnsignedShort(-9274);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "mba.D(" + opcode + ','
					+ (buffer != null ? "{...}" : "null") + ',' + mode + ')');
		}
	}

	@Override
	final int clearSubSources(int check) {
		if (check >= -97)
			getColourOutput(-16, -38);
		return textureId;
	}

	final boolean loadPixels(int check) {
		if (check < 70)
			frameWidth = 29;
		if (pixels != null)
			return true;
		if (textureId >= 0) {
			// When SpriteGroup.lastId is set, the sprite is loaded with it. Otherwise it is loaded
			// by texture id alone.
			IndexedSprite sprite = (SpriteGroup.lastId >= 0
					? IndexedSprite.loadSpriteWithId(CurrentArchive.archive, SpriteGroup.lastId, textureId)
					: IndexedSprite.loadSprite(CurrentArchive.archive, textureId));
			sprite.expandToCanvas();
			pixels = sprite.toArgbPixels();
			frameWidth = sprite.width;
			frameHeight = sprite.height;
			return true;
		}
		return false;
	}

	@Override
	int[][] getColourOutput(int i, int y) {
		int[][] output = spriteCache.getPixels(y, true);
		if (spriteCache.missing && loadPixels(113)) {
			int[] red = output[0];
			int[] green = output[1];
			int[] blue = output[2];
			// Rows are scaled when the view height differs. With frameHeight 64, viewHeight 128
			// and y 10, source row 5 starts at 5 * frameWidth.
			int offset = frameWidth * (ViewSettings.viewHeight == frameHeight ? y : y * frameHeight / ViewSettings.viewHeight);
			if (ResourceLoader.sizeLimit == frameWidth) {
				for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
					int colour = pixels[offset++];
					// Each 8-bit channel is stored shifted left by 4. For colour 0xFF8040 that
					// gives blue 1024, green 2048 and red 4080.
					blue[x] = ClanMemberUpdate.bitAnd(255, colour) << 4;
					green[x] = ClanMemberUpdate.bitAnd(4080, colour >> 4);
					red[x] = ClanMemberUpdate.bitAnd(colour, 16711680) >> 12;
				}
			} else {
				for (int x = 0; x < ResourceLoader.sizeLimit; x++) {
					// Sampling rounds down, so a 64-wide frame on 128 outputs uses each source
					// pixel twice.
					int srcX = frameWidth * x / ResourceLoader.sizeLimit;
					int colour = pixels[offset + srcX];
					blue[x] = ClanMemberUpdate.bitAnd(255, colour) << 4;
					green[x] = ClanMemberUpdate.bitAnd(4080, colour >> 4);
					red[x] = ClanMemberUpdate.bitAnd(4080, colour >> 12);
				}
			}
		}
		if (i <= 125)
			clearSubSources(-78);
		return output;
	}

	static final int getOverlay(int x, int y) {
		if (SoundEffect.shortGrid != null) {
			// The mask returns the short as an unsigned value from 0 to 65535. Without a grid the
			// result is 0.
			return SoundEffect.shortGrid[x][y] & 0xffff;
		}
		return 0;
	}

	public static void clearShared(byte check) {
		alignmentMode = null;
		connectionFactory = null;
		if (check >= -39)
			getOverlay(113, 90);
	}

	@Override
	final void release(boolean bool) {
		super.release(bool);
		pixels = null;
	}

	private int textureId = -1;
	int frameHeight;
	int frameWidth;
	int pixels[];
	static AlignmentMode alignmentMode = new AlignmentMode();
	static ConnectionFactory connectionFactory;
	static int sharedCount;
	static float savedProjection;
	/** Channel given with the status message WaveformGenerator posts; empty, as for other game messages. */
	static String messageChannel = "";

	public TextureDefinition4() {
		super(0, false);
	}
}
