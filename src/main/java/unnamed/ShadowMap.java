/*
 * Builds an index buffer for one square block of landscape tiles and draws it with a 128x128
 * texture derived from a shared occupancy mask. The constructor gathers the tiles' face indices
 * into a GPU index buffer and records their smallest and largest values. render hands that buffer
 * and the triangle count to draw, which refreshes the texture before binding it and issuing the
 * indexed draw. Texels are staged in static scratch arrays held by GpuLandscape and LoginFlags,
 * which every instance shares.
 */
package unnamed;

import jaclib.memory.Buffer;
import jaclib.memory.Stream;

final class ShadowMap {
	int vertexCount;
	boolean dirty;
	private int minValue;
	private int lastHash = -1;
	private GlBufferAccess indexBuffer;
	private int originX;
	private SceneTileGrid tileGrid;
	private ProgramInterface program;
	private int originY;
	private int maxValue;
	private RenderContext renderContext;
	static ResourceCache5 resourceCache;
	static short[] shortBuffer = new short[256];
	static float[] floatBuffer;
	static IncomingPacketHandler readRegion;

	static {
		floatBuffer = new float[2];
		readRegion = new IncomingPacketHandler(128, -2);
	}

	public static void clearStatics(int i) {
		readRegion = null;
		shortBuffer = null;
		floatBuffer = null;
		resourceCache = null;
		if (i != 0)
			floatBuffer = null;
	}

	private final void updateShadowTexture(int dummy) {
		if (dirty) {
			dirty = false;
			byte[] grid = tileGrid.mask;
			int hash = 0;
			int stride = tileGrid.stride;
			int pos = originX + originY * tileGrid.stride;
			// hash the 128x128 occupancy window so an unchanged texture is not rebuilt
			for (int row = -128; row < 0; row++) {
				// Each row multiplies the hash by 255 ((hash << 8) - hash) before adding that
				// row's occupied-cell count, so the rows in which occupied cells sit also affect
				// the value.
				hash = (hash << 8) + (-hash);
				for (int col = -128; col < 0; col++) {
					if (grid[pos++] != 0)
						hash++;
				}
				// Moves from one past the row's last cell to the start of the next row, stride -
				// 128 cells further on.
				pos += (-128 + stride);
			}
			if (program != null && lastHash == hash)
				dirty = false;
			else {
				lastHash = hash;
				int p = 0;
				pos = originX + stride * originY;
				// Uses a single-byte texture when the context supports that format, and otherwise
				// a 32-bit int texture with the same level in its top byte; both stage 128*128 =
				// 16384 texels.
				if (renderContext.supportsFormat
					(3, BitFlag.flagA, WidgetModelCache.pathWalker)) {
					if (GpuLandscape.scratchBytes == null)
						GpuLandscape.scratchBytes = new byte[16384];
					byte[] texels = GpuLandscape.scratchBytes;
					for (int row = -128; row < 0; row++) {
						for (int col = -128; col < 0; col++) {
							if (grid[pos] == 0) {
								// empty cells get darker the more occupied neighbours they have
								int brightness = 0;
								// The four neighbour reads touch cells one step outside the
								// window, so the mask must extend at least one cell beyond it on
								// every side.
								if (grid[pos - 1] != 0)
									brightness++;
								if (grid[pos + 1] != 0)
									brightness++;
								if (grid[pos - stride] != 0)
									brightness++;
								if (grid[pos + stride] != 0)
									brightness++;
								// The level is 17 per occupied neighbour, giving 0 to 68, and
								// occupied cells get 68; for example, two occupied neighbours give
								// 34.
								texels[p++] = (byte) (brightness * 17);
							} else
								texels[p++] = (byte) 68;
							pos++;
						}
						pos += (-128 + tileGrid.stride);
					}
					if (program != null)
						program.uploadSubImageBytes(128, 0, GpuLandscape.scratchBytes,
								   0, -5634, 0, 128,
								   WidgetModelCache.pathWalker, 128);
					else {
						program = renderContext.createProgram(1, 128,
										      (GpuLandscape
											   .scratchBytes),
										      128,
										      WidgetModelCache.pathWalker,
										      false);
						program.setFlags(false, true, false);
					}
				} else {
					if (LoginFlags.colorBuffer == null)
						LoginFlags.colorBuffer = new int[16384];
					int[] buffer = LoginFlags.colorBuffer;
					for (int row = -128; row < 0; row++) {
						for (int col = -128; col < 0; col++) {
							// 1140850688 equals 68 << 24, the level the byte path gives occupied
							// cells, placed in the top byte.
							if (grid[pos] != 0)
								buffer[p++] = 1140850688;
							else {
								int neighbours = 0;
								if (grid[pos - 1] != 0)
									neighbours++;
								if (grid[pos + 1] != 0)
									neighbours++;
								if (grid[pos - stride] != 0)
									neighbours++;
								if (grid[pos + stride] != 0)
									neighbours++;
								buffer[p++] = neighbours * 17 << 24;
							}
							pos++;
						}
						pos += (-128 + tileGrid.stride);
					}
					if (program != null)
						program.uploadSubImage(0, (byte) 109, 128, 0,
								      LoginFlags.colorBuffer, 128, 0, 128);
					else {
						program = renderContext.createTextureFromInts(128,
											      128,
											      (byte) 15,
											      LoginFlags
												  .colorBuffer,
											      false);
						program.setFlags(false, true, false);
					}
				}
			}
		}
	}

	final void draw(GlBufferAccess handle, byte dummy, int shaderId) {
		try {
			if (dummy < 105)
				draw(null, (byte) 111, 126);
			// A non-positive count, as for a block with no faces, skips both the refresh and the
			// draw, so the null program and index buffer left by the constructor are not touched.
			if (shaderId > 0) {
				updateShadowTexture(-120);
				renderContext.bindProgram(program, (byte) 52);
				// Covers the index range minValue..maxValue inclusive: indices from 10 to 40 give
				// a count of 40 - 10 + 1 = 31.
				renderContext.drawIndexed(-minValue - -1 + maxValue, -20951,
							handle, ShaderParams.triangles, shaderId,
							0, minValue);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
						    ("pb.B(" + (handle != null
								? "{...}" : "null")
						     + ',' + dummy + ',' + shaderId + ')'));
		}
	}

	final void render(int i) {
		draw(indexBuffer, (byte) 118, vertexCount);
		if (i != 8643)
			originX = 16;
	}

	ShadowMap(RenderContext renderContext, SceneTileGrid tileGrid,
		  GpuLandscape chunk, int startX, int startY, int logTile,
		  int originX, int originY) {
		dirty = true;
		try {
			this.originX = originX;
			this.tileGrid = tileGrid;
			this.originY = originY;
			this.renderContext = renderContext;
			// The block is tileSize tiles square, starting at startX << logTile and startY <<
			// logTile; with logTile 3 and startX 2 it covers columns 16 to 23.
			int tileSize = 1 << logTile;
			int indexCount = 0;
			int endX = startX << logTile;
			int endY = startY << logTile;
			// This first pass only sums face counts to size the buffer. dx selects the row and dy
			// walks across consecutive tiles within it.
			for (int dx = 0; dx < tileSize; dx++) {
				int index = endX + (dx + endY) * chunk.sizeX;
				for (int dy = 0; dy < tileSize; dy++) {
					short[] tiles = chunk.tileFaceIds[index++];
					if (tiles != null)
						indexCount += tiles.length;
				}
			}
			if (indexCount > 0) {
				minValue = 2147483647;
				maxValue = -2147483648;
				indexBuffer = (this.renderContext.createBufferHandle
					       ((byte) 116, false));
				indexBuffer.setParam(indexCount, 30736);
				// Makes up to four tries to obtain, fill and commit the buffer. The bounds are not
				// reset between tries, but every try reads the same indices, so the bounds end up
				// the same.
				for (int attempt = 0; attempt < 4; attempt++) {
					Buffer buffer = indexBuffer.createBuffer(true, true);
					if (buffer != null) {
						Stream stream = this.renderContext.mapBuffer(-125, buffer);
						// Both branches write the same values; they differ only in which Stream
						// write method is used, as chosen by Stream.b().
						if (!Stream.b()) {
							for (int dx = 0; dx < tileSize; dx++) {
								int index = (dx + endY) * chunk.sizeX + endX;
								for (int dy = 0; dy < tileSize; dy++) {
									short[] tiles
										   = (chunk.tileFaceIds
										      [index++]);
									if (tiles != null) {
										for (int i
											 = 0;
										     tiles.length > i;
										     i++) {
											// Masking gives 0..65535, so face indices above 32767
											// are not read as negative.
											int value
												= (tiles
												       [i]
												   & 0xffff);
											if (minValue > value)
												minValue = value;
											if (maxValue < value)
												maxValue = value;
											stream.d(value);
										}
									}
								}
							}
						} else {
							for (int dx = 0; dx < tileSize; dx++) {
								int index = ((dx + endY) * chunk.sizeX
									     + endX);
								for (int dy = 0; dy < tileSize; dy++) {
									short[] tiles
										   = (chunk.tileFaceIds
										      [index++]);
									if (tiles != null) {
										for (int i
											 = 0;
										     i < tiles.length;
										     i++) {
											int value
												= (tiles
												       [i]
												   & 0xffff);
											if (value > maxValue)
												maxValue = value;
											if (value < minValue)
												minValue = value;
											stream.c(value);
										}
									}
								}
							}
						}
						stream.c();
						if (indexBuffer.isEnabled(21106))
							break;
					}
				}
				// There are three indices per triangle, so this is the triangle count that render
				// passes to draw.
				vertexCount = indexCount / 3;
			} else {
				vertexCount = 0;
				program = null;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
						    ("pb.<init>(" + (renderContext != null
								     ? "{...}" : "null")
						     + ',' + (tileGrid != null
							      ? "{...}" : "null")
						     + ',' + (chunk != null
							      ? "{...}" : "null")
						     + ',' + startX + ',' + startY
						     + ',' + logTile + ',' + originX + ','
						     + originY + ')'));
		}
	}
}
