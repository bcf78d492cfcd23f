/*
 * Builds the textures of a GL context, draws an on-screen name marker with its label box, blends
 * colors and resets region and load state. The constructor reads advancedMode from the context and
 * fills only the matching layout. drawNameTag measures the definition's name, keeps the marker
 * inside the screen, rotates it by the shift from its true position and, for mode -12483, draws
 * the label and adds a BoundingBox to FloorData.boxes.
 */
package unnamed;

/**
 * Holds one of two texture layouts, chosen by advancedMode. In advanced mode it uses textureA,
 * textureB and an optional textureC. Otherwise it uses two arrays of 16 GlTexture2D layers each.
 */
final class TextureSet {

	Texture3D2 textureA;
	Texture3D2 textureB;
	boolean advancedMode;
	static int sharedCounter;
	Texture3D2 textureC = null;
	GlTexture2D[] lowTextures = null;
	static int layerCount = 0;
	GlTexture2D[] highTextures;
	static MinimapIcon[][][] tiles;

	static final void resetRegionState(int spareCount) {
		// Clears the five shake flags and resets the trackers to -1, 1 or 0; only
		// ViewportNode.sharedIndex takes the caller's value.
		for (int i = 0; i < 5; i++)
			ClientState2.shakeActive[i] = false;
		ViewportNode.sharedIndex = spareCount;
		CameraPositionPath.currentTextureId = -1;
		ResourceCache.viewMode = 1;
		RegionMarker.markerIndex = -1;
		TerrainDecoder.instanceCount = -1;
		CameraTargetPath.lastIndex = -1;
		TileOverlay.lastCode = 0;
	}

	static final void setLoadPhase(int loadCount, int stage) {
		LocationState.loadCount = loadCount;
		SceneFinisher.taskQueue.process((byte) 113);
		if (stage != -15209)
			layerCount = 12;
	}

	static final void drawNameTag(ObjectDefinition3 definition, int mode, RenderContext3 renderer, LocationState location) {
		try {
			GraphicsBase graphic = definition.getAlternateModel(2189, renderer);
			if (graphic != null) {
				// Marker size is the larger of the graphic's offset and row count.
				int offset = graphic.getOffset();
				if (graphic.getRowCount() > offset)
					offset = graphic.getRowCount();
				int padding = 10;
				int posX = location.modelIndex;
				int posY = location.animationFrame;
				int lineCount = 0;
				int maxWidth = 0;
				int totalHeight = 0;
				if (definition.name != null) {
					lineCount = WidgetLayer.fontData.splitLines(definition.name, null, BaseNode.lines, null);
					for (int k = 0; k < lineCount; k++) {
						String s = BaseNode.lines[k];
						// every line but the last still carries a 4-character line break tag
						if (k < -1 + lineCount)
							s = s.substring(0, s.length() - 4);
						int width = GlobalState.font.measureWidth(s);
						if (width > maxWidth)
							maxWidth = width;
					}
					// Label height is the line height per line plus half the ascent: two lines at
					// height 12 with ascent 10 give 29.
					totalHeight = GlobalState.font.getLineHeight() * lineCount
							+ GlobalState.font.getAscent() / 2;
				}
				int textX = offset / 2 + location.modelIndex;
				int textY = location.animationFrame;
				// keep the marker and its text inside the screen bounds
				if (posX >= offset + SceneRenderer.screenLeft) {
					if (-offset + SceneRenderer.screenRight < posX) {
						posX = SceneRenderer.screenRight + -offset;
						textX = -(offset / 2) + (SceneRenderer.screenRight + (-padding + (-(maxWidth / 2) - 5)));
					}
				} else {
					textX = 5 + (padding + (offset / 2 + (SceneRenderer.screenLeft - -(maxWidth / 2))));
					posX = SceneRenderer.screenLeft;
				}
				if (posY < offset + SceneRenderer.screenTop) {
					textY = SceneRenderer.screenTop - -padding - -(offset / 2);
					posY = SceneRenderer.screenTop;
				} else if (-offset + SceneRenderer.screenBottom < posY) {
					textY = -padding + (SceneRenderer.screenBottom - offset / 2 - totalHeight);
					posY = SceneRenderer.screenBottom + -offset;
				}
				// The angle comes from the shift between clamped and original position, scaled to
				// 32767 per half turn and masked to 16 bits, so an unclamped marker gets 0 and
				// negative angles wrap.
				graphic.drawRotatedSimple(posX + offset / 2.0F, offset / 2.0F + posY, 4096, 0xFFFF & (int) (Math.atan2(-location.modelIndex + posX, posY + -location.animationFrame) / Math.PI * 32767.0));
				// Without a name the box edges stay -2 and go into the BoundingBox as such.
				int boxLeft = -2;
				int boxTop = -2;
				if (mode == -12483) {
					int boxRight = -2;
					int boxBottom = -2;
					if (definition.name != null) {
						boxLeft = -(maxWidth / 2) + textX - 5;
						boxTop = textY;
						boxBottom = boxTop + (GlobalState.font.getLineHeight() * lineCount + 3);
						boxRight = 10 + (maxWidth + boxLeft);
						// The box is 10 pixels wider than the widest line and 3 taller than the
						// lines; a nonzero sizeX or scaleFactor queues an alpha fill or a blit
						// over it.
						if (definition.sizeX != 0)
							renderer.queueAlpha(definition.sizeX, boxBottom - boxTop, boxLeft, boxTop, true, boxRight - boxLeft);
						if (definition.scaleFactor != 0)
							renderer.queueBlit(-boxTop + boxBottom, boxTop, definition.scaleFactor, mode + 12552, boxRight - boxLeft, boxLeft);
						int lineIndex = 0;
						for (; lineIndex < lineCount; lineIndex++) {
							String s = BaseNode.lines[lineIndex];
							if (lineIndex < lineCount - 1)
								s = s.substring(0, s.length() - 4);
							GlobalState.font.drawString(renderer, s, textX, textY, definition.colorValue, true);
							textY += GlobalState.font.getLineHeight();
						}
					}
					// ~defaultModelId is nonzero unless defaultModelId is -1; the recorded box
					// spans both the marker square and the label rectangle.
					if (~definition.defaultModelId != 0
							|| definition.name != null) {
						int half = offset >> 1;
						BoundingBox box = new BoundingBox(location);
						box.minRow = posX - half;
						box.minPlane = -half + posY;
						box.minX = boxTop;
						box.maxRow = half + posX;
						box.maxX = boxBottom;
						box.minY = boxLeft;
						box.maxY = boxRight;
						box.maxPlane = posY + half;
						FloorData.boxes.addLast(box, (byte) 38);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("pca.D(" + (definition != null ? "{...}" : "null") + ',' + mode + ',' + (renderer != null ? "{...}" : "null") + ',' + (location != null ? "{...}" : "null") + ')'));
		}
	}

	// alpha-blends the ARGB foreground over the RGB background
	static final int blendColor(int unused, int background, int foreground) {
		// Each channel is weighted by alpha and divided by 256, masking green apart from the
		// red-blue pair, and the background gets 255 - alpha; foreground green 0x80 at alpha 255
		// gives 0x7F00 with nothing from the background.
		int alpha = foreground >>> 24;
		int blended = (((0xff0000 & alpha * (0xff00 & foreground))
				| (((alpha * (0xff00ff & foreground)) & ~0xff00ff))) >>> 8);
		int inverse = -alpha + 255;
		return blended
				+ (((0xff0000 & ((0xff00 & background) * inverse)
						| (((0xff00ff & background) * inverse)) & ~0xff00ff) >>> 8));
	}

	static final void queueAction(int slot, int id) {
		MipmapSet.getOrCreateEntry(id, 28380, slot).refreshDeadline((byte) 96);
	}

	public static void clearTileGrid(byte b) {
		tiles = (MinimapIcon[][][]) null;
		if (b >= -39)
			tiles = (MinimapIcon[][][]) null;
	}

	TextureSet(GlRenderContext context) {
		// Fields of the unused layout stay null whichever branch runs.
		textureA = null;
		textureB = null;
		highTextures = null;
		try {
			advancedMode = context.advancedMode;
			AsyncOutputBuffer.initTextures(-122, context);
			if (advancedMode) {
				byte[] dataA = ItemList.loadBytes(PixelSource.pixelsA, false, (byte) -93);
				textureA = new Texture3D2(context, 6410, 128, 128, 16, dataA, 6410);
				byte[] dataB = ItemList.loadBytes(FlagUtil.pixelsB, false, (byte) -103);
				textureB = new Texture3D2(context, 6410, 128, 128, 16, dataB, 6410);
				RegionData caps = context.caps;
				// textureC is kept only if caps support it and configure succeeds; otherwise it is
				// released and nulled, and the temporary texture is released in both cases.
				if (caps.supports(false)) {
					byte[] dataC = ItemList.loadBytes(SpriteStore.spriteSource, false, (byte) -90);
					textureC = new Texture3D2(context, 6408, 128, 128, 16);
					Texture3D2 tempTexture = new Texture3D2(context, 6409, 128, 128, 16, dataC, 6409);
					if (caps.configure(2.0F, 0, tempTexture, textureC))
						textureC.uploadMipmaps(1110);
					else {
						textureC.releaseTexture(-128);
						textureC = null;
					}
					tempTexture.releaseTexture(-116);
				}
			} else {
				lowTextures = new GlTexture2D[16];
				for (int layer = 0; layer < 16; layer++) {
					// Each 128 by 128 layer takes 32768 bytes, two per texel, starting at 32768
					// times the layer: layer 3 starts at 98304.
					byte[] data = SpriteRenderer.extractBytes(128 * layer * 256, PixelSource.pixelsA, -1, 32768);
					lowTextures[layer] = new GlTexture2D(context, 3553, 6410, 128, 128, true, data, 6410, false);
				}
				highTextures = new GlTexture2D[16];
				for (int layer = 0; layer < 16; layer++) {
					byte[] data = SpriteRenderer.extractBytes(128 * layer * 256, FlagUtil.pixelsB, -1, 32768);
					highTextures[layer] = new GlTexture2D(context, 3553, 6410, 128, 128, true, data, 6410, false);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "pca.<init>(" + (context != null ? "{...}" : "null") + ')');
		}
	}
}
