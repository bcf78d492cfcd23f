/*
 * Combines a shader step that scales coordinates with static helpers for client graphics. Each
 * instance stores four fixed-point factors where 4096 means 1.0; applyX multiplies two inputs by
 * them and hands the results, with the inherited originZ, to RotatedPixelSource.drawClippedLine.
 * loadSprites turns sprite groups from an archive into renderer graphics kept in static arrays of
 * other classes, blendPixels finds the smallest combined shade over the overlap of two rows, and
 * isValidCode tests membership in a fixed set of codes.
 */
package unnamed;

final class SpriteTransform extends ShaderBase {
	private int scaleY;
	private int zScaleA;
	static ScratchBuffer scratchBuffer = new ScratchBuffer();
	private int scaleX;
	private int zScaleB;
	static int pendingCount = 0;
	static int mode;
	static HashLookup hashLookup = new HashLookup();
	static int resetFlag = 0;
	/**
	 * Every group follows one pattern: load the IndexedSprite array for a group id, then build a
	 * same-length GraphicsBase array through createModelFromNode. Each target array is replaced as
	 * soon as it is allocated, so an exception partway leaves earlier groups new, the one in
	 * progress partly null and later ones as they were, and the catch rethrows it wrapped with the
	 * call tag.
	 */
	static final void loadSprites(Archive archive, int level, RenderContext3 renderer) {
		try {
			IndexedSprite[] nodes1 = IndexedSprite.loadSprites(archive, ActivityCounter.activeCount, 0);
			IgnoreList.spriteCache = new GraphicsBase[nodes1.length];
			for (int index = 0; nodes1.length > index; index++) {
				IgnoreList.spriteCache[index] = renderer.createModelFromNode(nodes1[index], true);
			}

			IndexedSprite[] nodes2 = IndexedSprite.loadSprites(archive, FlushState.flushCounter, 0);
			BaseWidget.spriteArray = new GraphicsBase[nodes2.length];
			for (int index = 0; index < nodes2.length; index++) {
				BaseWidget.spriteArray[index] = renderer.createModelFromNode(nodes2[index], true);
			}

			IndexedSprite[] nodes3 = IndexedSprite.loadSprites(archive, DebugSettings.debugCode, 0);
			InterfaceFlags.sprites = new GraphicsBase[nodes3.length];
			if (level <= 65) {
				blendPixels(-107, null, null, false, null, -29, (byte[][]) null, (byte[][]) null);
			}

			for (int index = 0; nodes3.length > index; index++) {
				InterfaceFlags.sprites[index] = renderer.createModelFromNode(nodes3[index], true);
			}

			IndexedSprite[] nodes4 = IndexedSprite.loadSprites(archive, SlotConfig.slotA, 0);
			SpriteEntry.prayerSprites = new GraphicsBase[nodes4.length];
			for (int index = 0; nodes4.length > index; index++) {
				SpriteEntry.prayerSprites[index] = renderer.createModelFromNode(nodes4[index], true);
			}

			// The hint sprites, which the hint packet and its draws read and the sprite clear releases
			// (SpriteCacheClearer): not in the code: chosen, the first of the two groups here that nothing
			// reads and the clear doesn't name.
			IndexedSprite[] nodes5 = IndexedSprite.loadSprites(archive, UiState2.lastScale, 0);
			TileGrid.sprites = new GraphicsBase[nodes5.length];
			for (int index = 0; index < nodes5.length; index++) {
				TileGrid.sprites[index] = renderer.createModelFromNode(nodes5[index], true);
			}

			IndexedSprite[] nodes6 = IndexedSprite.loadSprites(archive, SceneLoadRequest.sharedCounter, 0);
			SpriteSetHolder.spriteArray = new GraphicsBase[nodes6.length];
			for (int index = 0; nodes6.length > index; index++) {
				SpriteSetHolder.spriteArray[index] = renderer.createModelFromNode(nodes6[index], true);
			}

			IndexedSprite[] nodes7 = IndexedSprite.loadSprites(archive, OverlayEntry.sharedCounterA, 0);
			SceneGroup.spriteArray = new GraphicsBase[nodes7.length];
			for (int index = 0; index < nodes7.length; index++) {
				SceneGroup.spriteArray[index] = renderer.createModelFromNode(nodes7[index], true);
			}

			IndexedSprite[] nodes8 = IndexedSprite.loadSprites(archive, SoundSynthesizer.precision, 0);
			Box.sprites = new GraphicsBase[nodes8.length];
			for (int index = 0; nodes8.length > index; index++) {
				Box.sprites[index] = renderer.createModelFromNode(nodes8[index], true);
			}

			IndexedSprite[] nodes9 = IndexedSprite.loadSprites(archive, StateFlag.frameCounter, 0);
			TextureLoader3.spriteArray = new GraphicsBase[nodes9.length];
			for (int index = 0; nodes9.length > index; index++) {
				TextureLoader3.spriteArray[index] = renderer.createModelFromNode(nodes9[index], true);
			}

			IndexedSprite[] nodes10 = IndexedSprite.loadSprites(archive, ComponentAnimation.animIndex, 0);
			LoadedRegion.spriteArray = new GraphicsBase[nodes10.length];
			for (int index = 0; nodes10.length > index; index++) {
				LoadedRegion.spriteArray[index] = renderer.createModelFromNode(nodes10[index], true);
			}

			IndexedSprite[] nodes11 = IndexedSprite.loadSprites(archive, Sequencer.sequenceIndex, 0);
			TextAlignment.sprites = new GraphicsBase[nodes11.length];
			for (int index = 0; nodes11.length > index; index++) {
				TextAlignment.sprites[index] = renderer.createModelFromNode(nodes11[index], true);
			}

			// These two ids load a single sprite each instead of a group.
			HashLookup.sprite = renderer.createModelFromNode(IndexedSprite
					.loadSpriteWithId(archive, DiagnosticUtils.cachedCount, 0), true);
			StateHolderSub2.sprite = renderer.createModelFromNode(IndexedSprite
					.loadSpriteWithId(archive, ModelData2.sharedCounter, 0), true);
			IndexedSprite[] nodes12 = IndexedSprite.loadSprites(archive, SpriteSource.spriteSetIndex, 0);
			SpriteRenderer.spriteArray = new GraphicsBase[nodes12.length];
			for (int index = 0; index < nodes12.length; index++) {
				SpriteRenderer.spriteArray[index] = renderer.createModelFromNode(nodes12[index], true);
			}

		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("vka.G("
					+ (archive != null ? "{...}" : "null") + ','
					+ level + ','
					+ (renderer != null ? "{...}" : "null") + ')'));
		}
	}
	@Override
	final void applyY(int i, int i_8_, int i_9_) {
		if (i != -1)
			applyX(-64, 113, -101);
	}
	@Override
	final void applyX(int i, int i_10_, int i_11_) {
		// Fixed-point scaling by 1/4096: zScaleA 2048 with an input of 100 gives 100 × 2048 >> 12
		// = 50.
		int i_12_ = zScaleA * i_11_ >> 12;
		int i_13_ = i_11_ * zScaleB >> 12;
		if (i != -6481)
			hashLookup = null;
		int i_14_ = scaleX * i_10_ >> 12;
		int i_15_ = scaleY * i_10_ >> 12;
		RotatedPixelSource.drawClippedLine(i_14_, originZ, false, i_15_,
				i_12_, i_13_);
	}
	/**
	 * Works on two rows, A at tileIndexB and B at tileIndexA, each spanning start to start plus
	 * length from rowStartIndices and colEnds. It starts from the smaller of their two brightness
	 * bytes read unsigned, lowers that to any smaller sum of paired data bytes over the overlap,
	 * and returns the result negated.
	 */
	static final int blendPixels(int tileIndexB, int[] colEnds, int[] rowStartIndices, boolean blend, byte[] brightnessGrid, int tileIndexA, byte[][] tileData, byte[][] overlayData) {
		try {
			int startA = rowStartIndices[tileIndexB];
			int endA = colEnds[tileIndexB] + startA;
			if (!blend)
				loadSprites(null, -30, null);
			int startB = rowStartIndices[tileIndexA];
			int endB = colEnds[tileIndexA] + startB;
			// The overlap runs from the later start to the earlier end: A spanning 10 to 15 and B
			// spanning 12 to 22 overlap from 12 to 15, so offsets start at 2 in A's data and 0 in
			// B's. With no overlap the loop is skipped and only the brightness minimum counts.
			int maskStart = startA;
			if (startA < startB)
				maskStart = startB;
			int maskEnd = endA;
			if (endA > endB)
				maskEnd = endB;
			int baseShadow = 0xff & brightnessGrid[tileIndexB];
			if (baseShadow > (0xff & brightnessGrid[tileIndexA]))
				baseShadow = 0xff & brightnessGrid[tileIndexA];
			byte[] dataA = overlayData[tileIndexB];
			byte[] dataB = tileData[tileIndexA];
			int offsetA = maskStart + -startA;
			int offsetB = -startB + maskStart;
			for (int i = maskStart; i < maskEnd; i++) {
				// Data bytes are summed as signed values, unlike the masked brightness bytes, so a
				// sum can be negative.
				int combined = dataB[offsetB++] + dataA[offsetA++];
				if (combined < baseShadow)
					baseShadow = combined;
			}
			return -baseShadow;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, ("vka.C("
					+ tileIndexB + ','
					+ (colEnds != null ? "{...}" : "null") + ','
					+ (rowStartIndices != null ? "{...}" : "null") + ','
					+ blend + ','
					+ (brightnessGrid != null ? "{...}" : "null") + ','
					+ tileIndexA + ','
					+ (tileData != null ? "{...}" : "null") + ','
					+ (overlayData != null ? "{...}" : "null") + ')'));
		}
	}
	@Override
	final void applyXY(int i, int i_55_, int i_56_) {
		if (i != 17802)
			scratchBuffer = null;
	}
	/**
	 * Since (i ^ 0xffffffff) is ~i, each such test compares i with one value: -46 for 45, -10 for
	 * 9, -52 for 51, -5 for 4, -14 for 13, -22 for 21. Only b of -46 passes, and then only i in 4,
	 * 6, 8, 9, 13, 21, 45, 51, 53, 58 or 59 returns true.
	 */
	static final boolean isValidCode(byte b, int i) {
		if (b != -46)
			return false;
		else if (i != 8 && i != 58 && (i ^ 0xffffffff) != -46 && ((i ^ 0xffffffff) != -10)
				&& i != 6 && i != 53 && (i ^ 0xffffffff) != -52 && (i ^ 0xffffffff) != -5
				&& i != 59 && (i ^ 0xffffffff) != -14 && (i ^ 0xffffffff) != -22)
			return false;
		return true;
	}
	SpriteTransform(int scaleA, int scaleX, int scaleB, int scaleY, int baseX,
			int baseY) {
		super(-1, baseX, baseY);
		// scaleA feeds zScaleA and scaleB feeds zScaleB, which multiply the third applyX argument;
		// scaleX and scaleY multiply the second.
		zScaleB = scaleB;
		zScaleA = scaleA;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}
	static final void resetIndices(byte b) {
		RenderFlags.lastSlot = -1;
		FriendNameUtils.cachedFriendSlot = -1;
		// The counter is zeroed only when b is -46 or less; the two slots are reset every time.
		if (b <= -46)
			ViewPosition.sharedCounter = 0;
	}
	public static void clearStatics(byte b) {
		if (b < 64)
			scratchBuffer = null;
		// Both statics end up null whatever b is.
		hashLookup = null;
		scratchBuffer = null;
	}
}
