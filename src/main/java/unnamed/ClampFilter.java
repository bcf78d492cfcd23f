/*
 * Clamps values from the child stage into the range minClamp to maxClamp, for three colour rows or
 * for one monochrome row. readFrom sets the bounds and the monochrome flag by channel code: 0 for
 * the lower bound, 1 for the upper bound, 2 for the flag. Each output method fills its cached row
 * only when the cache says the row must be computed, and a ready row is returned untouched. Static
 * helpers look up inventory item ids and rebuild the render canvas.
 */
package unnamed;

import java.awt.Dimension;

final class ClampFilter extends PixelSource {

	private int minClamp = 0; // default to floor
	/**
	 * The two bounds are tested separately and are not ordered against each other: with minClamp
	 * 10 and maxClamp 5, an input of 7 yields 10 and an input of 12 yields 5.
	 */
	private int maxClamp = 4096; // default to ceiling
	static TextNode placeholder = new TextNode("", 10);
	static int[] scratch = null;
	static int lastMode = 0;
	static ServerMode statusTag = new ServerMode("WIP", 2);

	/**
	 * Clears the three static object fields only when check is exactly 11.
	 */
	public static void release(byte check) {
		if (check == 11) {
			placeholder = null;
			scratch = null;
			statusTag = null;
		}

	}

	@Override
	final int[][] getColourOutput(int channelCount, int unused) {
		int[][] dest = this.spriteCache.getPixels(unused, true);
		if (channelCount <= 125) {
			lastMode = -41;
		}

		if (this.spriteCache.missing) {
			int[][] rows = this.getChildColourOutput(0, 92, unused);
			int[] row0 = rows[0];
			int[] row1 = rows[1];
			int[] row2 = rows[2];
			int[] dest0 = dest[0];
			int[] dest1 = dest[1];
			int[] dest2 = dest[2];

			for (int x = 0; x < TextureSize.sizeLimit; ++x) {
				int value0 = row0[x];
				int value1 = row1[x];
				int value2 = row2[x];
				// With the defaults, 5000 becomes 4096, -3 becomes 0 and 200 stays; a value equal
				// to a bound passes through, and the next two blocks apply the same test.
				if (value0 >= this.minClamp) {
					if (value0 <= this.maxClamp) {
						dest0[x] = value0;
					} else {
						dest0[x] = this.maxClamp;
					}
				} else {
					dest0[x] = this.minClamp;
				}

				if (this.minClamp <= value1) {
					if (this.maxClamp < value1) {
						dest1[x] = this.maxClamp;
					} else {
						dest1[x] = value1;
					}
				} else {
					dest1[x] = this.minClamp;
				}

				if (value2 >= this.minClamp) {
					if (this.maxClamp < value2) {
						dest2[x] = this.maxClamp;
					} else {
						dest2[x] = value2;
					}
				} else {
					dest2[x] = this.minClamp;
				}
			}
		}

		return dest;
	}

	static final int getItemId(int inventoryId, int slot, int unused, boolean wantStack) {
		if (unused > -28) {
			release((byte) 109);
		}

		ItemList inv = BoundsMaxY.find(inventoryId, wantStack, -54);
		// A null inventory or a slot outside 0 to length - 1 gives -1; with 28 ids, slot 28
		// returns -1.
		if (inv == null) {
			return -1;
		} else if (slot < 0 || inv.itemIds.length <= slot) {
			return -1;
		} else {
			return inv.itemIds[slot];
		}
	}

	static final void renderFrame(int unused) {
		if (unused != 2) {
			lastMode = 7;
		}

		// Without a ready renderer only the mode is set. Input reset and the redraw flag
		// happen either way.
		if (!BaseDefinition.renderer.isReady()) {
			PlayerEntity.setState(false, ClientHolder.settings.nameInputB.getMode((byte) -80),
					(byte) -29);
		} else {
			BaseDefinition.renderer.attachCanvasTo(GameCanvas.canvas);
			WindowStateHolder.createWindow((byte) 126);
			// The renderer is then sized to the canvas, or under fallbackRender the canvas is
			// painted directly; attachTo runs after either branch.
			if (!PendingTask.fallbackRender) {
				Dimension size = GameCanvas.canvas.getSize();
				BaseDefinition.renderer.attachCanvasSized(GameCanvas.canvas, size.width, size.height);
			} else {
				AppletLauncher.paintCanvas(1, GameCanvas.canvas);
			}

			BaseDefinition.renderer.attachTo(GameCanvas.canvas);
		}

		WidgetComponent.resetHoverState((byte) -122);
		ArrayAllocator.redrawPending = true;
	}

	public ClampFilter() {
		super(1, false);
	}

	@Override
	final void readFrom(int channel, ByteBuffer buffer, int mode) {
		try {
			switch (channel) {
				case 0:
					// Both bounds are read as unsigned shorts, so they lie in 0 to 65535; any
					// other channel code changes nothing.
					this.minClamp = buffer.readUnsignedShort(-9274);
					break;
				case 1:
					this.maxClamp = buffer.readUnsignedShort(-9274);
					break;
				case 2:
					this.monochrome = buffer.readUnsignedByte(-42) == 1;
					break;
			}

			if (mode != 1) {
				this.maxClamp = -128;
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "vfa.D(" + channel + ',' + (buffer != null ? "{...}" : "null")
					+ ',' + mode + ')');
		}
	}

	@Override
	final int[] getMonochromeOutput(byte unused, int index) {
		int[] row = this.imageCache.getImagePixels(index, true);
		if (this.imageCache.needsResolve) {
			int[] children = this.getChildMonochromeOutput((byte) 60, index, 0);

			for (int i = 0; i < TextureSize.sizeLimit; ++i) {
				int val = children[i];
				if (this.minClamp <= val) {
					if (this.maxClamp < val) {
						row[i] = this.maxClamp;
					} else {
						row[i] = val;
					}
				} else {
					row[i] = this.minClamp;
				}
			}
		}

		if (unused != -3) {
			this.getColourOutput(-29, -88);
		}

		return row;
	}
}
