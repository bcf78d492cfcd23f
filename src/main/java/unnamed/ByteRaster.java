/*
 * Keeps a one-byte-per-pixel buffer and fills flat triangles into it, alongside static helpers
 * that reset state held in other classes. The constructor only allocates width*height bytes;
 * setOffsets then supplies the row stride (pitch) that drawTriangle multiplies rows by.
 * drawTriangle orders the three vertices by row, clips rows above zero, steps two edges per row in
 * 16.16 fixed point and hands each row's span to ByteMapRenderer.fillBytes. clearPixels zeroes the
 * buffer and fitsInBuffer checks an area against its length.
 */
package unnamed;

/**
 * Software raster backed by a byte buffer, able to fill flat triangles.
 */
final class ByteRaster extends RasterBase {
	int height;
	int width;
	int offsetY;
	/**
	 * Row stride in bytes: drawTriangle starts at topRow * pitch and adds pitch once per filled
	 * row.
	 */
	int pitch;
	byte[] buffer;

	/**
	 * pitch becomes originX minus width and offsetY becomes originY minus height; the width field
	 * is only replaced when the last argument is zero, while height is always replaced.
	 */
	final void setOffsets(int originX, int originY, int width, int height, int ignored) {
		this.pitch = originX - width;
		this.offsetY = originY - height;
		this.height = height;
		if (ignored == 0) {
			this.width = width;
		}
	}

	/**
	 * Fills a triangle row by row, stepping the edges in 16.16 fixed point.
	 */
	final void drawTriangle(int x1, int x2, int x3, byte flag, int y1, int y2, int y3) {
		if (flag != -80) {
			lookupChar('\u0011', -15);
		}
		// The vertices pair up as (row y2, x y1), (row x1, x y3) and (row x3, x x2); each dxN is
		// an edge's x change per row, times 65536, and stays 0 when its two rows are equal so
		// nothing divides by zero.
		int dx1 = 0;
		if (y2 != x1) {
			// Example: rows y2=0 and x1=10 with x values y1=5 and y3=25 give (20<<16)/10 = 131072,
			// i.e. 2.0 pixels per row.
			dx1 = (y3 + -y1 << 16) / (-y2 + x1);
		}
		int dx2 = 0;
		if (x1 != x3) {
			dx2 = (x2 + -y3 << 16) / (x3 - x1);
		}
		int dx3 = 0;
		if (y2 != x3) {
			dx3 = (-x2 + y1 << 16) / (y2 - x3);
		}

		// ~x3 <= ~y2 is the same as x3 >= y2, so this branch has y2 as the top row; the inner test
		// then picks x1 or x3 as the middle row.
		if (x1 >= y2 && ~x3 <= ~y2) {
			if (x1 < x3) {
				int edgeA;
				int edgeB = edgeA = y1 << 16;
				// A top row above the screen is clipped by advancing both edges as if the missing
				// rows were stepped: y2=-4 with dx3 of 2.0 adds 8 pixels to edgeB before y2
				// becomes 0.
				if (y2 < 0) {
					edgeB -= y2 * dx3;
					edgeA -= dx1 * y2;
					y2 = 0;
				}
				int edgeC = y3 << 16;
				// The middle vertex's edge is clipped the same way, and row counts are taken only
				// after clipping, so rows above 0 are never filled.
				if (x1 < 0) {
					edgeC -= x1 * dx2;
					x1 = 0;
				}
				// The slope test decides which edge lies to the right; that edge's x goes first to
				// fillBytes. With a flat top both edges start on one row and meet below, so the
				// smaller slope is the right one.
				if (y2 != x1 && dx1 > dx3 || x1 == y2 && dx2 < dx3) {
					int lowerRows = x3 - x1;
					int upperRows = x1 - y2;
					int rowOffset = y2 * this.pitch;
					// Pre-decrement runs the body exactly upperRows times and not at all for zero
					// or a negative count.
					while (--upperRows >= 0) {
						// Only the integer part of each edge (>> 16) reaches the fill; the
						// fraction keeps accumulating so rounding error does not build up across
						// rows.
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, -116, this.buffer, rowOffset, edgeB >> 16);
						edgeA += dx1;
						rowOffset += this.pitch;
						edgeB += dx3;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeC >> 16, 0, flag + 202, this.buffer, rowOffset, edgeB >> 16);
						rowOffset += this.pitch;
						edgeC += dx2;
						edgeB += dx3;
					}
				} else {
					int lowerRows = x3 - x1;
					int upperRows = x1 - y2;
					int rowOffset = y2 * this.pitch;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, 68, this.buffer, rowOffset, edgeA >> 16);
						rowOffset += this.pitch;
						edgeB += dx3;
						edgeA += dx1;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, 38, this.buffer, rowOffset, edgeC >> 16);
						edgeB += dx3;
						edgeC += dx2;
						rowOffset += this.pitch;
					}
				}
			} else {
				int edgeA;
				int edgeB = edgeA = y1 << 16;
				int edgeC = x2 << 16;
				if (y2 < 0) {
					edgeB -= dx3 * y2;
					edgeA -= y2 * dx1;
					y2 = 0;
				}
				if (x3 < 0) {
					edgeC -= dx2 * x3;
					x3 = 0;
				}
				if (y2 != x3 && ~dx1 < ~dx3 || x3 == y2 && dx1 < dx2) {
					int lowerRows = x1 - x3;
					int upperRows = x3 - y2;
					int rowOffset = this.pitch * y2;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, flag + 186, this.buffer, rowOffset, edgeB >> 16);
						edgeB += dx3;
						rowOffset += this.pitch;
						edgeA += dx1;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, flag + 164, this.buffer, rowOffset, edgeC >> 16);
						edgeC += dx2;
						edgeA += dx1;
						rowOffset += this.pitch;
					}
				} else {
					int lowerRows = x1 - x3;
					int upperRows = x3 - y2;
					int rowOffset = this.pitch * y2;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, 103, this.buffer, rowOffset, edgeA >> 16);
						edgeA += dx1;
						edgeB += dx3;
						rowOffset += this.pitch;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeC >> 16, 0, 103, this.buffer, rowOffset, edgeA >> 16);
						edgeC += dx2;
						edgeA += dx1;
						rowOffset += this.pitch;
					}
				}
			}
		} else if (x3 < x1) {
			if (y2 >= x1) {
				int edgeA;
				int edgeB = edgeA = x2 << 16;
				if (x3 < 0) {
					edgeB -= dx2 * x3;
					edgeA -= x3 * dx3;
					x3 = 0;
				}
				int edgeC = y3 << 16;
				if (x1 < 0) {
					edgeC -= x1 * dx1;
					x1 = 0;
				}
				if (dx2 >= dx3) {
					int lowerRows = y2 - x1;
					int upperRows = x1 - x3;
					int rowOffset = x3 * this.pitch;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, flag + 192, this.buffer, rowOffset, edgeA >> 16);
						edgeA += dx3;
						edgeB += dx2;
						rowOffset += this.pitch;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeC >> 16, 0, 68, this.buffer, rowOffset, edgeA >> 16);
						edgeA += dx3;
						rowOffset += this.pitch;
						edgeC += dx1;
					}
				} else {
					int lowerRows = y2 - x1;
					int upperRows = x1 - x3;
					int rowOffset = this.pitch * x3;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, flag ^ 0xffffffdf, this.buffer, rowOffset, edgeB >> 16);
						edgeA += dx3;
						edgeB += dx2;
						rowOffset += this.pitch;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, 65, this.buffer, rowOffset, edgeC >> 16);
						edgeA += dx3;
						edgeC += dx1;
						rowOffset += this.pitch;
					}
				}
			} else {
				int edgeA;
				int edgeB = edgeA = x2 << 16;
				if (x3 < 0) {
					edgeA -= dx3 * x3;
					edgeB -= x3 * dx2;
					x3 = 0;
				}
				int edgeC = y1 << 16;
				if (y2 < 0) {
					edgeC -= y2 * dx1;
					y2 = 0;
				}
				if (dx3 > dx2) {
					int lowerRows = x1 - y2;
					int upperRows = y2 - x3;
					int rowOffset = this.pitch * x3;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeA >> 16, 0, -78, this.buffer, rowOffset, edgeB >> 16);
						edgeA += dx3;
						edgeB += dx2;
						rowOffset += this.pitch;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeC >> 16, 0, -36, this.buffer, rowOffset, edgeB >> 16);
						rowOffset += this.pitch;
						edgeB += dx2;
						edgeC += dx1;
					}
				} else {
					int lowerRows = x1 - y2;
					int upperRows = y2 - x3;
					int rowOffset = this.pitch * x3;
					while (--upperRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, 38, this.buffer, rowOffset, edgeA >> 16);
						edgeA += dx3;
						edgeB += dx2;
						rowOffset += this.pitch;
					}
					while (--lowerRows >= 0) {
						ByteMapRenderer.fillBytes(edgeB >> 16, 0, 118, this.buffer, rowOffset, edgeC >> 16);
						edgeB += dx2;
						edgeC += dx1;
						rowOffset += this.pitch;
					}
				}
			}
		} else if (x3 < y2) {
			int edgeA;
			int edgeB = edgeA = y3 << 16;
			int edgeC = x2 << 16;
			if (x1 < 0) {
				edgeB -= dx1 * x1;
				edgeA -= x1 * dx2;
				x1 = 0;
			}
			if (x3 < 0) {
				edgeC -= x3 * dx3;
				x3 = 0;
			}
			if (x1 != x3 && ~dx1 > ~dx2 || x1 == x3 && dx1 > dx3) {
				int lowerRows = y2 - x3;
				int upperRows = x3 - x1;
				int rowOffset = this.pitch * x1;
				while (--upperRows >= 0) {
					ByteMapRenderer.fillBytes(edgeA >> 16, 0, -59, this.buffer, rowOffset, edgeB >> 16);
					rowOffset += this.pitch;
					edgeA += dx2;
					edgeB += dx1;
				}
				while (--lowerRows >= 0) {
					ByteMapRenderer.fillBytes(edgeC >> 16, 0, 74, this.buffer, rowOffset, edgeB >> 16);
					edgeB += dx1;
					edgeC += dx3;
					rowOffset += this.pitch;
				}
			} else {
				int lowerRows = y2 - x3;
				int upperRows = x3 - x1;
				int rowOffset = x1 * this.pitch;
				while (--upperRows >= 0) {
					ByteMapRenderer.fillBytes(edgeB >> 16, 0, flag + 133, this.buffer, rowOffset, edgeA >> 16);
					edgeA += dx2;
					rowOffset += this.pitch;
					edgeB += dx1;
				}
				while (--lowerRows >= 0) {
					ByteMapRenderer.fillBytes(edgeB >> 16, 0, -53, this.buffer, rowOffset, edgeC >> 16);
					edgeC += dx3;
					edgeB += dx1;
					rowOffset += this.pitch;
				}
			}
		} else {
			int edgeA;
			int edgeB = edgeA = y3 << 16;
			if (x1 < 0) {
				edgeA -= dx2 * x1;
				edgeB -= dx1 * x1;
				x1 = 0;
			}
			int edgeC = y1 << 16;
			if (y2 < 0) {
				edgeC -= dx3 * y2;
				y2 = 0;
			}
			if (dx1 < dx2) {
				int lowerRows = x3 - y2;
				int upperRows = y2 - x1;
				int rowOffset = this.pitch * x1;
				while (--upperRows >= 0) {
					ByteMapRenderer.fillBytes(edgeA >> 16, 0, 116, this.buffer, rowOffset, edgeB >> 16);
					edgeA += dx2;
					rowOffset += this.pitch;
					edgeB += dx1;
				}
				while (--lowerRows >= 0) {
					ByteMapRenderer.fillBytes(edgeA >> 16, 0, 61, this.buffer, rowOffset, edgeC >> 16);
					rowOffset += this.pitch;
					edgeA += dx2;
					edgeC += dx3;
				}
			} else {
				int lowerRows = x3 - y2;
				int upperRows = y2 - x1;
				int rowOffset = this.pitch * x1;
				while (--upperRows >= 0) {
					ByteMapRenderer.fillBytes(edgeB >> 16, 0, flag + 33, this.buffer, rowOffset, edgeA >> 16);
					edgeA += dx2;
					edgeB += dx1;
					rowOffset += this.pitch;
				}
				while (--lowerRows >= 0) {
					ByteMapRenderer.fillBytes(edgeC >> 16, 0, 51, this.buffer, rowOffset, edgeA >> 16);
					edgeA += dx2;
					rowOffset += this.pitch;
					edgeC += dx3;
				}
			}
		}
	}

	/**
	 * Clears the connection's read position and packet references and drops several cached
	 * objects. The argument is stored as LightEffect.creationNumber.
	 */
	static final void resetState(int i) {
		ViewPosition.client.flush(124);
		TerrainLightMap.connection.clearPending(-23731);
		// Zeroing the expected size and the read position together makes the next incoming packet
		// parse from the start of inBuffer.
		TerrainLightMap.connection.currentIncomingPacketSize = 0;
		TerrainLightMap.connection.inBuffer.position = 0;
		TerrainLightMap.connection.currentIncomingPacket = null;
		TileRenderHelper.lastStage = 0;
		TerrainLightMap.connection.lastPacket = null;
		TerrainLightMap.connection.secondLastPacket = null;
		RenderLayout.reset((byte) -24);
		ClientState3.friendCount = 0;
		LightEffect.creationNumber = i;
		RenderQueue.label = null;
		IgnoreNamesCache.entries = null;
		ModelHolder.holder = null;
		CollisionMap.mapHolder = null;
		TextureLoader5.flagCounter = 0;
	}

	/**
	 * Sets every byte of the pixel buffer to zero; the argument is not used.
	 */
	final void clearPixels(byte value) {
		// Unrolled by eight: index starts at -1 and is pre-incremented, and the guard stops once
		// fewer than nine slots remain. For length 20 the loop clears 0..15 and the tail loop
		// clears 16..19; for lengths under 9 only the tail loop runs, and length 0 writes nothing.
		int index = -1;
		int limit = buffer.length - 8;
		while (index < limit) {
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
			buffer[++index] = 0;
		}
		while (buffer.length - 1 > index) {
			buffer[++index] = 0;
		}
	}

	static final int lookupChar(char c, int i) {
		// ~c equals -c-1, so the lookup happens only when i >= -c-1 and c indexes within
		// charValues; otherwise -1 is returned.
		if (i >= ~c && ClipboardHolder.charValues.length > c) {
			return ClipboardHolder.charValues[c];
		}
		return -1;
	}

	final boolean fitsInBuffer(int width, int height, byte flag) {
		if (flag != -55) {
			lookupChar('C', -118);
		}
		// The area fits when width*height is at most the buffer length; an equal area still
		// returns true.
		if (height * width > buffer.length) {
			return false;
		}
		return true;
	}

	public static void resetCaches(int i) {
		// The static timestamp is overwritten with -15 unless the argument equals the expected
		// constant; both cached references are dropped either way.
		if (i != -362289808) {
			timestamp = -15L;
		}
		modelCache = null;
		frameBuffer = null;
	}
	static long timestamp;
	static Framebuffer frameBuffer;
	static ModelCache modelCache;

	/**
	 * Only the buffer is set here; width, height and pitch stay zero until setOffsets is called. A
	 * RuntimeException from the allocation, such as a negative size, is rethrown wrapped with the
	 * constructor arguments.
	 */
	ByteRaster(RenderContext context, int width, int height) {
		try {
			this.buffer = new byte[height * width];
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
					"sb.<init>(" + (context != null ? "{...}" : "null") + ',' + width + ',' + height + ')');
		}
	}
}
