/*
 * Keeps a mode that setRunning resets to 3 when it lies outside 0 to 4, and provides a static
 * layoutCanvas that stores the view size and derives the padded canvas size and margins in shared
 * statics according to Fonts.renderMode. releaseGraphics frees the shared display only when passed
 * 4, which computeMode does for arguments below 55.
 */
package unnamed;

final class CanvasLayout extends MovementController {

		static int lastStatus = 0;
		static byte[][] byteArrays;

		public static void clearBufferCache(byte b) {
			if (b > 59) {
				byteArrays = null;
			}
		}

		CanvasLayout(ClientSettings sub) {
			super(sub);
		}

		CanvasLayout(int i, ClientSettings sub) {
			super(i, sub);
		}

		@Override
		final void setMode(int expected, int mode) {
			// Only the -1 sentinel lets the mode change; any other value leaves it as it was.
			if (expected == -1) {
				this.mode = mode;
			}
		}

		final int getMode(byte b) {
			// Any b other than -80 also stores 15 in the shared lastStatus; the mode is returned
			// either way.
			if (b != -80) {
				lastStatus = 15;
			}
			return this.mode;
		}

		@Override
		final void setRunning(boolean running) {
			// An out-of-range mode falls back to computeMode(100), which returns 3 and releases
			// nothing because 100 is not below 55.
			if (running && (this.mode < 0 || this.mode > 4)) {
				this.mode = computeMode(100);
			}
		}

		@Override
		final int computeMode(int i) {
			if (i < 55) {
				releaseGraphics(4);
			}
			return 3;
		}

		@Override
		final int getCost(int index, int extra) {
			return 1;
		}

		static final void layoutCanvas(int flag, int width, int height) {
			ScreenConfig.viewWidth = width;
			// releaseGraphics(-44) changes nothing, because only an argument of 4 releases the
			// display.
			if (flag != -292283775) {
				releaseGraphics(-44);
			}
			LevelControl.lastLevel = height;
			// Layout 0 pads the canvas by gapSize on each side. Layout 1 rounds it up to whole
			// cells plus two spare and centres it. For example, viewWidth 765, tileHeight 64
			// and lastRecordId 0 give 13 rows of 832, with gapSize 33. Layout 2 uses the exact size.
			if (Fonts.renderMode == 0) {
				RenderQueue.offsetCounter = 2 * SoundSynthesizer.gapSize + ScreenConfig.viewWidth;
				TextureDefinition4.sharedCount = 2 * NoiseEffect.pendingCount + LevelControl.lastLevel;
			} else if (Fonts.renderMode == 1) {
				TileSet.tileWidth = 2 + (LevelControl.lastLevel / Texture1D.bufferCount - -ConnectionState.lastChange);
				ToggleSetting2.lastIndex = ArrayDecoder.lastRecordId + ScreenConfig.viewWidth / TileSet.tileHeight + 2;
				RenderQueue.offsetCounter = ToggleSetting2.lastIndex * TileSet.tileHeight;
				TextureDefinition4.sharedCount = Texture1D.bufferCount * TileSet.tileWidth;
				// The addition binds before the shift, so the whole surplus is halved into one
				// margin per side.
				SoundSynthesizer.gapSize = RenderQueue.offsetCounter + -ScreenConfig.viewWidth >> 1;
				NoiseEffect.pendingCount = -LevelControl.lastLevel + TextureDefinition4.sharedCount >> 1;
			} else if (Fonts.renderMode == 2) {
				RenderQueue.offsetCounter = ScreenConfig.viewWidth;
				TextureDefinition4.sharedCount = LevelControl.lastLevel;
			}
		}

		static final void releaseGraphics(int i) {
			if (i == 4 && NamedValue.sharedDisplay != null) {
				NamedValue.sharedDisplay.releaseSlot((byte) -98);
				// Clearing sharedDisplay turns later calls into no-ops until it is set again.
				NamedValue.sharedDisplay = null;
				TextureFormatE.viewPosB = null;
			}
		}

	}
