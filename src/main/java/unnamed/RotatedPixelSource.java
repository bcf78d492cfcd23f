/*
 * A one-child colour-by-default pixel source that builds each output row by sampling its child at
 * a rotated or mirrored position. For each x, rotateCoordinates writes the source column into
 * PointHolder.pointX and the source row into SizedEntry.pendingCount. The output methods read
 * these shared statics right after that call, so the two steps must stay paired for each pixel.
 * Rows are only recomputed when the cache reports them as not yet filled. The file also holds
 * static helpers: one switches the active scene, one draws a clipped line, and one masks an int to
 * 7 bits.
 */
package unnamed;

final class RotatedPixelSource extends PixelSource
{

	static ObjectCache2 objectCache = new ObjectCache2(50);

	static int[] cornerIndices = new int[4];

	public static void clearWorkArrays(int arg) {
		RotatedPixelSource.cornerIndices = null;
		if (arg != -1673245844) {
			RotatedPixelSource.drawClippedLine(116, -34, true, -15, 48, -34);
		}

		RotatedPixelSource.objectCache = null;
	}

	@Override
	final int[] getMonochromeOutput(byte check, int row) {
		// Getting the row first lets the needsResolve flag tell whether this row still has to be
		// computed; a filled row is returned as is.
		int[] pixels = this.imageCache.getImagePixels(row, true);
		if (check != -3) {
			RotatedPixelSource.drawClippedLine(97, -81, false, 27, -68, 114);
		}
		if (this.imageCache.needsResolve) {
			for (int x = 0; ResourceLoader.sizeLimit > x; ++x) {
				this.rotateCoordinates(x, row, 31219);
				// The child row is fetched as a whole for the rotated source row, then indexed at
				// the rotated source column.
				pixels[x] = this.getChildMonochromeOutput((byte) 113, SizedEntry.pendingCount, 0)[PointHolder.pointX];
			}
		}
		return pixels;
	}

	@Override
	final int[][] getColourOutput(int check, int row) {
		int[][] pixels = this.spriteCache.getPixels(row, true);
		// Each of the three channels is sampled at the same rotated position, so colour stays
		// aligned across red, green and blue.
		if (this.spriteCache.missing) {
			int[] red = pixels[0];
			int[] green = pixels[1];
			int[] blue = pixels[2];
			for (int x = 0; x < ResourceLoader.sizeLimit; ++x) {
				this.rotateCoordinates(x, row, 31219);
				int[][] source = this.getChildColourOutput(0, 105, SizedEntry.pendingCount);
				red[x] = source[0][PointHolder.pointX];
				green[x] = source[1][PointHolder.pointX];
				blue[x] = source[2][PointHolder.pointX];
			}
		}
		if (check <= 125) {
			this.readFrom(-116, null, -15);
		}
		return pixels;
	}

	/**
	 * Only acts when there is no active scene or when the given settings differ from it. A pending
	 * reset forces mode 0 and is consumed here. Mode 0 calls InterfaceSelection.refresh. Any other
	 * mode saves the current values into a second set of statics and re-parents the overlay.
	 */
	static final void setActiveScene(EnvironmentSettings settings, int mode, int check) {
		try {
			if (UiFrame.resetPending) {
				mode = 0;
				UiFrame.resetPending = false;
			}

			if (check != -1) {
				RotatedPixelSource.toSevenBit(5, (byte) -102);
			}

			// -118 + check is -119 for the expected check of -1.
			if ((ClientHolder.activeScene == null) || (!ClientHolder.activeScene.isSameAs(settings, -118 + check))) {
				ClientHolder.activeScene = settings;
				TimeCache.lastUpdateTime = ClientState3.getAdjustedTime(8);
				ConnectionManager.stateMarker = mode;
				BaseRegionX.regionMarker = mode;
				if (BaseRegionX.regionMarker != 0) {
					// Saves the current environment values that InterfaceSelection.refresh sets
					// (which float holds which environment float is chosen there); no blend reads
					// the saved copies.
					MenuActionHandler.scaleFactor = DisplayScale.scale;
					CounterHolder.value = PendingStateHolder.pendingState;
					ZoneConfig.scaleFactor = ClanSettings2.sharedFloat;
					AnimationRegistry.storedIndex = ParameterMap.nextId;
					ResolveCache.storedCount = BufferPool.bufferCount;
					WidgetLayer.activeOverlay = RenderBase2Sub.overlay;
					ScaledSprite.savedScale = EntityRenderer.scale;
					TextureDefinition4.savedProjection = EntityRenderer.lightX;
					PriorityLevel.ratio = SceneObjectRenderer.depth;
					ConnectionState.savedState = FormatUtil.lightY;
					SceneEntity3.savedAmbient = FormatUtil.ambient;
					if (RenderBase2Sub.overlay != null) {
						// A visible overlay is replaced by its parent before the attach step
						// below.
						if (RenderBase2Sub.overlay.isVisible((byte) -17)) {
							WidgetLayer.activeOverlay = RenderBase2Sub.overlay.getParent(125 + check);
							RenderBase2Sub.overlay = WidgetLayer.activeOverlay;
						}
						// Skipped when the overlay is already the scene's tileOverlay, so it is
						// never made its own parent.
						if ((RenderBase2Sub.overlay != null) && (ClientHolder.activeScene.tileOverlay != RenderBase2Sub.overlay)) {
							RenderBase2Sub.overlay.setParent(true, ClientHolder.activeScene.tileOverlay);
						}
					}
				} else {
					InterfaceSelection.refresh(65280);
				}

			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "se.B(" + (settings != null ? "{...}" : "null") + ',' + mode + ',' + check + ')');
		}
	}

	/**
	 * Takes the angle of the point (xCoords[x], lookupValues[y]) around the centre 2048,2048 and
	 * picks one of eight 45-degree sectors. Each sector swaps or mirrors x and y; for example, an
	 * angle between 0 and pi/4 gives column sizeLimit - x and row viewSize - y. At a shared sector
	 * boundary the earlier branch wins. Any check other than 31219 leaves both outputs unchanged.
	 */
	private final void rotateCoordinates(int x, int y, int check) {
		float angle = (float) Math
				.atan2((double) (-2048 + HitmarkList.xCoords[x]), (double) (-2048 + TextureRowTable.lookupValues[y]));

		if (check == 31219) {
			if (angle >= -3.141592653589793D && angle <= -2.356194490192345D) {
				PointHolder.pointX = x;
				SizedEntry.pendingCount = y;
			} else if (angle <= -1.5707963267948966D && angle >= -2.356194490192345D) {
				PointHolder.pointX = y;
				SizedEntry.pendingCount = x;
			} else if (angle <= -0.7853981633974483D && angle >= -1.5707963267948966D) {
				PointHolder.pointX = ResourceLoader.sizeLimit + -y;
				SizedEntry.pendingCount = x;
			} else if (angle <= 0.0F && angle >= -0.7853981633974483D) {
				PointHolder.pointX = x;
				SizedEntry.pendingCount = ViewSettings.viewSize + -y;
			} else if (angle >= 0.0F && angle <= 0.7853981633974483D) {
				PointHolder.pointX = -x + ResourceLoader.sizeLimit;
				SizedEntry.pendingCount = -y + ViewSettings.viewSize;
			} else if (angle >= 0.7853981633974483D && angle <= 1.5707963267948966D) {
				PointHolder.pointX = ResourceLoader.sizeLimit + -y;
				SizedEntry.pendingCount = ViewSettings.viewSize + -x;
			} else if (angle >= 1.5707963267948966D && angle <= 2.356194490192345D) {
				PointHolder.pointX = y;
				SizedEntry.pendingCount = ViewSettings.viewSize + -x;
			} else if (angle >= 2.356194490192345D && angle <= 3.141592653589793D) {
				PointHolder.pointX = ResourceLoader.sizeLimit + -x;
				SizedEntry.pendingCount = y;
			}

			// Mirrored values such as sizeLimit - x are ANDed with these two statics before the
			// callers use them as indices.
			PointHolder.pointX &= StreamCodec.baseIndex;
			SizedEntry.pendingCount &= AppletLauncher2.tickCount;
		}
	}

	/**
	 * Keeps the low 7 bits; for example, 200 gives 72.
	 */
	static final int toSevenBit(int arg, byte check) {
		if (check != 88) {
			cornerIndices = null;
		}

		return arg & 0x7f;
	}

	public RotatedPixelSource()
	{
		// One child slot, colour mode until opcode 0 says otherwise.
		super(1, false);
	}

	@Override
	final void readFrom(int opcode, ByteBuffer buffer, int check) {
		try {
			if (check != 1) {
				RotatedPixelSource.toSevenBit(-74, (byte) 33);
			}
			// Only opcode 0 reads the buffer: one unsigned byte, where 1 selects monochrome and
			// any other value selects colour. Other opcodes leave the buffer untouched, so null is
			// accepted for them.
			if (opcode == 0) {
				this.monochrome = (buffer.readUnsignedByte(-22) == 1);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"se.D(" + opcode + ',' + (buffer != null ? "{...}" : "null") + ',' + check + ')');
		}
	}

	/**
	 * Vertical and horizontal lines go straight to their own drawers without clipping. Other lines
	 * are clipped first to the x range IntArrayPair.counter to ClientHolder.clipMaxX, then to the y
	 * range minBound to maxBound. When skip is true, sloped lines are not drawn at all.
	 */
	static final void drawClippedLine(int startY, int colour, boolean skip, int endY, int startX, int endX) {
		int dx = endX + -startX;
		int dy = endY - startY;
		if (dx == 0) {
			if (dy != 0) {
				OverlayDrawer.sendOverlay(startY, endY, colour, startX, -27);
			}
		} else if (dy == 0) {
			RankSetting.drawMarker(colour, startY, 98, startX, endX);
		} else {
			// slope and intercept in 12-bit fixed point
			int slope = (dy << 12) / dx;
			// Example: from (0,0) to (10,5), slope is (5 << 12) / 10 = 2048 and intercept is 0; at
			// x = 4 the line gives (4 * 2048 >> 12) = 2.
			int intercept = startY - (startX * slope >> 12);
			if (!skip) {
				int clippedEndY;
				int clippedEndX;
				// Each endpoint is first pulled onto the x bounds, with its y taken from the line
				// equation.
				if (endX < IntArrayPair.counter) {
					clippedEndY = (IntArrayPair.counter * slope >> 12) + intercept;
					clippedEndX = IntArrayPair.counter;
				} else if (endX <= ClientHolder.clipMaxX) {
					clippedEndY = endY;
					clippedEndX = endX;
				} else {
					clippedEndY = intercept + (ClientHolder.clipMaxX * slope >> 12);
					clippedEndX = ClientHolder.clipMaxX;
				}

				int clippedStartY;
				int clippedStartX;
				if (startX >= IntArrayPair.counter) {
					if (ClientHolder.clipMaxX < startX) {
						clippedStartX = ClientHolder.clipMaxX;
						clippedStartY = intercept + (ClientHolder.clipMaxX * slope >> 12);
					} else {
						clippedStartY = startY;
						clippedStartX = startX;
					}
				} else {
					clippedStartX = IntArrayPair.counter;
					clippedStartY = intercept + (IntArrayPair.counter * slope >> 12);
				}

				// A y outside the range is clamped, and its x is found by inverting the line: x =
				// ((y - intercept) << 12) / slope, truncated toward zero.
				if (clippedStartY < BoundsMaxY.maxY) {
					clippedStartY = BoundsMaxY.maxY;
					clippedStartX = (-intercept + BoundsMaxY.maxY << 12) / slope;
				} else if (TileConstants.clipBottom < clippedStartY) {
					clippedStartY = TileConstants.clipBottom;
					clippedStartX = (-intercept + TileConstants.clipBottom << 12) / slope;
				}

				if (clippedEndY < BoundsMaxY.maxY) {
					clippedEndY = BoundsMaxY.maxY;
					clippedEndX = (BoundsMaxY.maxY - intercept << 12) / slope;
				} else if (clippedEndY > TileConstants.clipBottom) {
					clippedEndY = TileConstants.clipBottom;
					clippedEndX = (-intercept + TileConstants.clipBottom << 12) / slope;
				}

				ModeState.drawLine(clippedEndX, clippedEndY, colour, clippedStartX, clippedStartY, (byte) 45);
			}
		}
	}
}
