/*
 * Builds and draws an OpenGL terrain mesh for one landscape grid. Tiles come in through
 * buildTileData or buildTileColors, which store per-corner offsets and colours and share
 * ModelBuffer batches through a keyed cache, while applyShading records the brightest shade at
 * each grid corner. clearTiles then lights every corner and merges corners on a coarse grid into
 * shared vertices. It writes them into one interleaved native vertex buffer and releases the
 * build-time arrays, so the tile-building methods and createRaster must run before it. drawMasked
 * and markVisible later draw only the tiles a boolean mask selects, gathering 16-bit vertex
 * indices per tile from tileIndices.
 */
package unnamed;

import jaclib.memory.Stream;
import jaclib.memory.heap.NativeHeapBuffer;

import jaggl.OpenGL;

final class LandscapeSub2 extends Landscape {

	int flags;
	private ModelBuffer[][][] modelGrid;
	GlRenderContext renderer;
	int[][][] colours;
	/**
	 * One array per tile, at index x + z * sizeX, holding the vertex slot of each triangle corner;
	 * clearTiles fills it and the draw methods read it as unsigned 16-bit indices.
	 */
	short[][] tileIndices;
	private int[][][] secondaryColours;
	/**
	 * Grid spacing, 1 << cacheShift, on which clearTiles merges corners that share position and
	 * colours into one vertex.
	 */
	private int cacheBlockSize;
	int[][][] offsetsZ;
	/**
	 * Counts every corner clearTiles processes, merged ones included; index byte buffers are sized
	 * at two bytes per count.
	 */
	private int vertexCount;
	/**
	 * Number of vertices actually written to the vertex stream, and the next free slot.
	 */
	private int uniqueVertexCount;
	private int cacheShift;
	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(70, 2);
	int[][][] offsetsX;
	private int[][][] textureIndices;
	private NodeDeque effects = new NodeDeque();
	private TerrainRenderer terrainRenderer;
	static int sharedCount;
	/**
	 * Bit 1 is set for tiles added with flagged true; createRaster only builds rasters for those
	 * tiles.
	 */
	private byte[][] tileFlags;
	static ConnectionFactory connectionFactory;
	private int[][][] heightOffsets;
	/**
	 * Largest per-tile corner array seen so far; it sizes the per-tile model list in clearTiles.
	 */
	private int maxFaceCount;
	private GpuBuffer vertexBuffer;
	ScriptSlot normalAttribute;
	ScriptSlot positionAttribute;
	/**
	 * Distinct ModelBuffers gathered in clearTiles; while null, drawMasked draws nothing.
	 */
	private ModelBuffer[] visibleModels;
	private float[][] normalZ;
	/**
	 * Sum of corner counts over all tiles; it sizes the native vertex buffer and the per-slot
	 * model table, and zero makes clearTiles drop the TerrainRenderer.
	 */
	private int faceTotal;
	private float[][] normalY;
	static ModelCache2 sendActionButton7 = new ModelCache2(84, 8);
	private ScriptSlot colourAttribute;
	ScriptSlot tangentAttribute;
	private BufferCache bufferCache;
	/**
	 * Maximum shade recorded per grid corner, one larger than the tile grid in each direction.
	 */
	private byte[][] shadeMap;
	static int[] scratch = new int[1];
	private float[][] normalX;

	/**
	 * Keeps the largest shade seen for a corner, reading the stored byte as unsigned: a stored 200
	 * (byte -56) stays when 150 arrives and is replaced when 230 arrives.
	 */
	@Override
	final void applyShading(int x, int z, int shade) {
		if ((shadeMap[x][z] & 0xff) < shade) {
			shadeMap[x][z] = (byte) shade;
		}
	}

	/**
	 * Draws a tile's triangles into a square byte raster of tileSize >> scaleShift pixels, reusing
	 * and clearing the passed raster when fitsInBuffer accepts that size, else allocating one.
	 * Returns null for tiles whose bit 1 in tileFlags is clear. It reads offsetsX and offsetsZ, so
	 * it works only before clearTiles releases them.
	 */
	@Override
	final RasterBase createRaster(int x, int z, RasterBase raster) {
		try {
			if ((tileFlags[x][z] & 1) == 0)
				return null;
			int size = tileSize >> renderer.scaleShift;
			ByteRaster existing = (ByteRaster) raster;
			ByteRaster result;
			if (existing != null && existing.fitsInBuffer(size, size, (byte) -55)) {
				result = existing;
				result.clearPixels((byte) -5);
			} else
				result = new ByteRaster(renderer, size, size);
			result.setOffsets(size, size, 0, 0, 0);
			drawTileTriangles(x, z, result, 255);
			return result;
		} catch (RuntimeException e) {
			// Failures are rethrown wrapped with the argument values, nulls shown as "null" and
			// arrays as "{...}"; most methods here follow the same pattern.
			throw ExceptionWrapper.wrap(e, "rba.fa(" + x + ',' + z + ',' + (raster != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Allocates per-tile storage and precomputes a normal at each interior grid corner from the
	 * heights of its neighbours in tiles.
	 */
	LandscapeSub2(GlRenderContext renderer, int planeCount, int flags, int sizeX, int sizeZ, int[][] heightMap, int[][] tiles, int tileSize) {
		super(sizeX, sizeZ, tileSize, heightMap);
		try {
			this.renderer = renderer;
			// The merge grid is two bits finer than the tile shift; if shift is 9, cacheBlockSize
			// is 1 << 7 = 128.
			cacheShift = shift - 2;
			tileFlags = new byte[sizeX][sizeZ];
			cacheBlockSize = 1 << cacheShift;
			tileIndices = new short[sizeZ * sizeX][];
			offsetsZ = new int[sizeX][sizeZ][];
			normalY = new float[1 + this.sizeX][this.sizeY + 1];
			secondaryColours = new int[sizeX][sizeZ][];
			heightOffsets = new int[sizeX][sizeZ][];
			normalX = new float[1 + this.sizeX][1 + this.sizeY];
			normalZ = new float[1 + this.sizeX][this.sizeY - -1];
			this.flags = flags;
			colours = new int[sizeX][sizeZ][];
			shadeMap = new byte[sizeX + 1][sizeZ + 1];
			modelGrid = new ModelBuffer[sizeX][sizeZ][];
			offsetsX = new int[sizeX][sizeZ][];
			// Only corners 1 to size-1 get normals, since each reads its four neighbours; border
			// entries stay 0.
			for (int y = 1; this.sizeY > y; y++) {
				for (int x = 1; x < this.sizeX; x++) {
					int dx = tiles[x - -1][y] + -tiles[-1 + x][y];
					int dz = -tiles[x][-1 + y] + tiles[x][y - -1];
					// The normal is (dx, -2*tileSize, dz) scaled to unit length; flat ground with
					// tileSize 512 has dx = dz = 0, length 1/1024 and normalY -1.
					float length = (float) (1.0 / Math.sqrt(dz * dz + dx * dx + tileSize * (tileSize * 4)));
					normalX[x][y] = length * dx;
					normalY[x][y] = -tileSize * 2 * length;
					normalZ[x][y] = length * dz;
				}
			}
			bufferCache = new BufferCache(128);
			// The test holds whenever bit 0x10 of flags is set, which enables the TerrainRenderer
			// used for sprites and the masked terrain pass.
			if (~(this.flags & 0x10) != -1)
				terrainRenderer = new TerrainRenderer(this.renderer, this);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					("rba.<init>(" + (renderer != null ? "{...}" : "null") + ',' + planeCount + ',' + flags + ',' + sizeX + ',' + sizeZ + ',' + (heightMap != null ? "{...}" : "null") + ',' + (tiles != null ? "{...}" : "null")
							+ ',' + tileSize + ')'));
		}
	}

	/**
	 * Stores one tile's per-corner arrays and gives each corner a ModelBuffer keyed by texture,
	 * shade and three seeds, reusing equal batches through bufferCache. The height and
	 * texture-index grids are allocated the first time any tile supplies them, so tiles added
	 * earlier keep null there.
	 */
	@Override
	final void buildTileColors(int x, int z, int[] offsetsXs, int[] heightOffs, int[] offsetsZs, int[] textureIdx, int[] colourArr, int[] secondaryArr, int[] faceTextures, int[] faceShades, int seedA, int seedB, int seedC,
			boolean flagged) {
		try {
			if (heightOffs != null && heightOffsets == null)
				heightOffsets = new int[sizeX][sizeY][];
			if (textureIdx != null && textureIndices == null)
				textureIndices = new int[sizeX][sizeY][];
			RasterSource slotSource = renderer.owner;
			offsetsX[x][z] = offsetsXs;
			offsetsZ[x][z] = offsetsZs;
			colours[x][z] = colourArr;
			secondaryColours[x][z] = secondaryArr;
			if (textureIndices != null)
				textureIndices[x][z] = textureIdx;
			if (heightOffsets != null)
				heightOffsets[x][z] = heightOffs;
			ModelBuffer[] models = modelGrid[x][z] = new ModelBuffer[colourArr.length];
			for (int face = 0; face < colourArr.length; face++) {
				int texture = faceTextures[face];
				int shade = faceShades[face];
				// With flag 32 set, a texture whose slot is hidden is replaced by no texture (-1)
				// with shade 128.
				if ((this.flags & 32) != 0 && ~texture != 0 && slotSource.getSlot(texture, 26769).hidden) {
					shade = 128;
					texture = -1;
				}
				// Java keeps only the low six bits of a long shift distance, so seedA, seedB and
				// seedC land at bits 28, 42 and 48, above the shade at bit 14.
				long key = texture | (shade << 14 | ((long) seedC << 63633904 | (long) seedB << -413877270 | (long) seedA << 333022684));
				BaseData cached;
				// Keys can collide, so each cached match is compared field by field and the walk
				// continues until an exact match is found or the chain ends with null.
				for (cached = bufferCache.get(key, -93); cached != null; cached = bufferCache.getNextMatch(47)) {
					ModelBuffer candidate = (ModelBuffer) cached;
					if (texture == candidate.textureId && shade == candidate.shade && candidate.originX == seedA && candidate.originY == seedB && candidate.heightOffset == seedC)
						break;
				}
				if (cached != null)
					models[face] = (ModelBuffer) cached;
				else {
					models[face] = new ModelBuffer(this, texture, shade, seedA, seedB, seedC);
					bufferCache.put(61, key, models[face]);
				}
			}
			if (flagged)
				tileFlags[x][z] = (byte) BitOps.setFlag(tileFlags[x][z], 1);
			// maxFaceCount and faceTotal count corners, three per face, and later size the buffers
			// in clearTiles.
			if (maxFaceCount < colourArr.length)
				maxFaceCount = colourArr.length;
			faceTotal += colourArr.length;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					("rba.U(" + x + ',' + z + ',' + (offsetsXs != null ? "{...}" : "null") + ',' + (heightOffs != null ? "{...}" : "null") + ',' + (offsetsZs != null ? "{...}" : "null") + ',' + (textureIdx != null ? "{...}" : "null")
							+ ',' + (colourArr != null ? "{...}" : "null") + ',' + (secondaryArr != null ? "{...}" : "null") + ',' + (faceTextures != null ? "{...}" : "null") + ',' + (faceShades != null ? "{...}" : "null") + ','
							+ seedA + ',' + seedB + ',' + seedC + ',' + flagged + ')'));
		}
	}

	/**
	 * Draws a tile raster through the TerrainRenderer at screen position x minus
	 * cameraOffsetX*z/256 and offsetX minus cameraOffsetY*z/256, both shifted down by scaleShift.
	 * For x 100, z 10, cameraOffsetX 256 and scaleShift 1 the screen x is (100-10)>>1 = 45. Does
	 * nothing without a TerrainRenderer or raster.
	 */
	@Override
	final void CA(RasterBase raster, int x, int z, int offsetX, int offsetZ, boolean flagged) {
		try {
			if (terrainRenderer != null && raster != null) {
				int screenX = -(renderer.cameraOffsetX * z >> 8) + x >> renderer.scaleShift;
				int screenY = offsetX - (z * renderer.cameraOffsetY >> 8) >> renderer.scaleShift;
				terrainRenderer.drawSpriteClipped(screenX, screenY, raster, (byte) 52);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.CA(" + (raster != null ? "{...}" : "null") + ',' + x + ',' + z + ',' + offsetX + ',' + offsetZ + ',' + flagged + ')');
		}
	}

	/**
	 * Same placement as CA, but the raster is drawn through drawSpriteAlpha.
	 */
	@Override
	final void wa(RasterBase raster, int x, int z, int offsetX, int offsetZ, boolean flagged) {
		try {
			if (terrainRenderer != null && raster != null) {
				int screenX = x - (renderer.cameraOffsetX * z >> 8) >> renderer.scaleShift;
				int screenY = -(z * renderer.cameraOffsetY >> 8) + offsetX >> renderer.scaleShift;
				terrainRenderer.drawSpriteAlpha(raster, screenX, screenY, -115);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.wa(" + (raster != null ? "{...}" : "null") + ',' + x + ',' + z + ',' + offsetX + ',' + offsetZ + ',' + flagged + ')');
		}
	}

	/**
	 * Queues a TerrainLightMap on the effects deque; drawMasked draws each queued light map after
	 * the terrain faces, under its own texture environment.
	 */
	@Override
	final void applyPalette(AnimationSequence animation, int[] palette) {
		try {
			effects.addFirst((byte) 120, new TerrainLightMap(renderer, this, animation, palette));
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.C(" + (animation != null ? "{...}" : "null") + ',' + (palette != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Returns false without a TerrainRenderer or raster; otherwise asks the renderer about the
	 * raster at the screen position CA computes.
	 */
	@Override
	final boolean isVisible(RasterBase raster, int x, int z, int offsetX, int offsetZ, boolean flagged) {
		try {
			if (terrainRenderer == null || raster == null)
				return false;
			int screenX = x + -(z * renderer.cameraOffsetX >> 8) >> renderer.scaleShift;
			int screenY = -(renderer.cameraOffsetY * z >> 8) + offsetX >> renderer.scaleShift;
			return terrainRenderer.isSpriteVisible((byte) 124, screenY, screenX, raster);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.F(" + (raster != null ? "{...}" : "null") + ',' + x + ',' + z + ',' + offsetX + ',' + offsetZ + ',' + flagged + ')');
		}
	}

	/**
	 * Draws the terrain tiles within radius of (startX, startZ) that mask marks, with texturing
	 * off when mode is -1 and the sprite for mode bound otherwise. mask is indexed from the
	 * unclamped window corner, so mask[0][0] is tile (startX - radius, startZ - radius) even when
	 * that lies off the grid. Nothing is drawn until clearTiles has built visibleModels.
	 */
	private final void drawMasked(int mode, boolean[][] mask, int midX, int midZ, int startX, int startZ, int radius, boolean flagged) {
		try {
			if (visibleModels != null) {
				// span is the window width; radius 2 gives 5 tiles a side and up to 25 indices, so
				// the shared index array grows to at least that.
				int span = 1 + radius + radius;
				int size = span * span;
				if (size > renderer.tileIndices.length)
					renderer.tileIndices = new int[size];
				// Two bytes per vertex index.
				if (renderer.byteBuffer.payload.length < 2 * vertexCount)
					renderer.byteBuffer = new PathResultY(2 * vertexCount);
				// The window is clamped to the grid, while maskX0 and maskZ0 keep the unclamped
				// origin for mask lookups.
				int x0 = -radius + startX;
				int maskX0 = x0;
				if (x0 < 0)
					x0 = 0;
				int z0 = startZ + -radius;
				int maskZ0 = z0;
				if (z0 < 0)
					z0 = 0;
				int x1 = startX - -radius;
				if (sizeX - 1 < x1)
					x1 = -1 + sizeX;
				int z1 = startZ - -radius;
				if (z1 > -1 + sizeY)
					z1 = -1 + sizeY;
				int count = 0;
				int[] indices = renderer.tileIndices;
				// Each masked tile in the clamped window contributes its grid index z * sizeX + x;
				// count ends as the number found.
				for (int x = x0; x <= x1; x++) {
					boolean[] column = mask[x + -maskX0];
					for (int z = z0; z1 >= z; z++)
						if (column[-maskZ0 + z])
							indices[count++] = z * sizeX - -x;
				}
				if (~mode == 0)
					renderer.disableTexturing(-70);
				else {
					renderer.bindSprite(mode, (byte) 0);
					renderer.enableTexturing(91);
				}
				// Lighting is on when any of the low three flag bits is set, the same condition
				// under which clearTiles writes normals into the vertices.
				renderer.setLighting((7 & flags) != 0, 30217);
				for (int i = 0; i < visibleModels.length; i++)
					visibleModels[i].uploadFaces((byte) 72, count, indices);
				// Light-map effects draw with lighting, culling, fog and alpha test off; the saved
				// scissor width and texture environment are put back afterwards.
				if (!effects.isEmpty(21365)) {
					int savedScissor = renderer.scissorW;
					int savedViewport = renderer.viewportH;
					renderer.setScissor(0, savedViewport, renderer.scissorDepth);
					// With midZ 16, which both callers pass, the XOR yields 30217, the value the
					// other setLighting calls use.
					renderer.setLighting(false, midZ ^ 0x7619);
					renderer.setCullFace(false, 268635752);
					renderer.setFog(128, false);
					renderer.setAlphaTest(-2, (byte) 99);
					renderer.bindTexture(-5872, renderer.defaultTexture);
					renderer.setTextureCombine(8448, (byte) 41, 7681);
					renderer.setTexEnvRgbSource(0, (byte) -33, 34166, 770);
					renderer.setTextureOperand(770, 0, 34167, -59);
					for (BaseData effect = effects.getLast(midZ ^ 0xfffffc07); effect != null; effect = effects.previousElement((byte) 106))
						((TerrainLightMap) effect).drawVisible(radius, (byte) -39, startZ, mask, startX);
					renderer.setTexEnvRgbSource(0, (byte) 70, 5890, 768);
					renderer.setTextureOperand(770, 0, 5890, midZ ^ 0xffffffc1);
					renderer.bindTexture(-5872, null);
					renderer.setScissor(savedScissor, savedViewport, renderer.scissorDepth);
				}
				// The TerrainRenderer pass runs one unit lower on y inside a pushed matrix, so the
				// model-view matrix is unchanged afterwards.
				if (terrainRenderer != null) {
					OpenGL.glPushMatrix();
					OpenGL.glTranslatef(0.0F, -1.0F, 0.0F);
					renderer.bindAttributes(null, (byte) 107, null, normalAttribute, positionAttribute);
					terrainRenderer.drawTerrainMasked(flagged, radius, startZ, -56, startX, mask);
					OpenGL.glPopMatrix();
				}
			}
			if (midZ != 16)
				clearTiles();
		} catch (RuntimeException e) {
			throw ExceptionWrapper
					.wrap(e,
							("rba.H(" + mode + ',' + (mask != null ? "{...}" : "null") + ',' + midX + ',' + midZ + ',' + startX
									+ ',' + startZ + ',' + radius + ',' + flagged + ')'));
		}
	}

	/**
	 * Renders masked tiles flattened into a top-down view: the projection maps world x and z onto
	 * the screen, and a model-view matrix swaps y and z so height goes into depth. Tiles in
	 * columns offB to offD-1 and rows offC to offE-1 whose mask entry is true contribute their
	 * vertex slots as 16-bit indices, drawn in one indexed call. Does nothing when no faces were
	 * added.
	 */
	@Override
	final void markVisible(int x, int z, int offA, int offB, int offC, int offD, int offE, boolean[][] mask) {
		try {
			if (faceTotal > 0) {
				renderer.resetVertexState(-45);
				renderer.setBlend(false, false);
				renderer.setLighting(false, 30217);
				renderer.setColourMask((byte) 122, false);
				renderer.setCullFace(false, 268635752);
				renderer.setFog(0, false);
				renderer.setAlphaTest(-2, (byte) -48);
				renderer.bindTexture(-5872, null);
				// The projection is filled in OpenGL column-major order: elements 0 and 5 scale,
				// 12 and 13 translate, 15 is 1, and element 10 is 0, which flattens depth.
				BitOps.matrix[1] = 0.0F;
				BitOps.matrix[10] = 0.0F;
				BitOps.matrix[7] = 0.0F;
				BitOps.matrix[9] = 0.0F;
				BitOps.matrix[8] = 0.0F;
				// x and y scale by offA / (128 * tileSize) relative to the renderer scale; offA
				// 128, tileSize 512 and scaleX 256 give 1/131072.
				BitOps.matrix[0] = offA * 1.0F / (128.0F * tileSize * renderer.scaleX);
				BitOps.matrix[15] = 1.0F;
				BitOps.matrix[5] = offA * 1.0F / (renderer.scaleY * (tileSize * 128.0F));
				BitOps.matrix[11] = 0.0F;
				BitOps.matrix[6] = 0.0F;
				BitOps.matrix[13] = 1.0F - (offE * offA / 128.0F + 2 * z) / renderer.scaleY;
				BitOps.matrix[2] = 0.0F;
				BitOps.matrix[3] = 0.0F;
				BitOps.matrix[12] = -1.0F - (offA * offB / 128.0F - 2 * x) / renderer.scaleX;
				BitOps.matrix[14] = 0.0F;
				BitOps.matrix[4] = 0.0F;
				// 5889 and 5888 are the OpenGL projection and model-view matrix modes.
				OpenGL.glMatrixMode(5889);
				OpenGL.glLoadMatrixf(BitOps.matrix, 0);
				// A model-view with elements 0, 6, 9 and 15 set to 1 maps (x, y, z) to (x, z, y),
				// so a vertex at (1000, 40, 2000) lands at (1000, 2000, 40).
				BitOps.matrix[15] = 1.0F;
				BitOps.matrix[0] = 1.0F;
				BitOps.matrix[10] = 0.0F;
				BitOps.matrix[1] = 0.0F;
				BitOps.matrix[12] = 0.0F;
				BitOps.matrix[4] = 0.0F;
				BitOps.matrix[3] = 0.0F;
				BitOps.matrix[13] = 0.0F;
				BitOps.matrix[7] = 0.0F;
				BitOps.matrix[8] = 0.0F;
				BitOps.matrix[9] = 1.0F;
				BitOps.matrix[11] = 0.0F;
				BitOps.matrix[2] = 0.0F;
				BitOps.matrix[5] = 0.0F;
				BitOps.matrix[6] = 1.0F;
				BitOps.matrix[14] = 0.0F;
				OpenGL.glMatrixMode(5888);
				OpenGL.glLoadMatrixf(BitOps.matrix, 0);
				if ((flags & 7) == 0)
					renderer.setLighting(false, 30217);
				else {
					renderer.setLighting(true, 30217);
					renderer.enableTexture(1);
				}
				renderer.bindAttributes(tangentAttribute, (byte) -113, colourAttribute, normalAttribute, positionAttribute);
				// The shared byte buffer is reused when it holds two bytes per vertex and replaced
				// otherwise.
				if (vertexCount * 2 <= renderer.byteBuffer.payload.length)
					renderer.byteBuffer.position = 0;
				else
					renderer.byteBuffer = new PathResultY(2 * vertexCount);
				int written = 0;
				PathResultY buffer = renderer.byteBuffer;
				// Both branches collect the same indices in the same order and differ only in the
				// PathResultY writer used.
				if (renderer.useVertexBuffers) {
					for (int y = offC; offE > y; y++) {
						int index = offB + y * sizeX;
						for (int xx = offB; xx < offD; xx++) {
							if (mask[-offB + xx][-offC + y]) {
								short[] slots = tileIndices[index];
								if (slots != null)
									for (int k = 0; slots.length > k; k++) {
										written++;
										buffer.addShort(0xffff & slots[k]);
									}
							}
							index++;
						}
					}
				} else {
					for (int y = offC; y < offE; y++) {
						int index = y * sizeX - -offB;
						for (int xx = offB; xx < offD; xx++) {
							if (mask[xx + -offB][y + -offC]) {
								short[] slots = tileIndices[index];
								if (slots != null)
									for (int k = 0; k < slots.length; k++) {
										buffer.putShort(0xffff & slots[k], -97);
										written++;
									}
							}
							index++;
						}
					}
				}
				// ~written < -1 holds when written > 0, so an empty selection draws nothing.
				if (~written < -1) {
					// 5123 is the OpenGL code for unsigned short, matching the 16-bit indices.
					IndexBuffer batch = renderer.createIndexBuffer(buffer.position, false, false, 5123, buffer.payload);
					renderer.drawIndexed(batch, (byte) 88, 4, 0, written);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper
					.wrap(e, ("rba.L(" + x + ',' + z + ',' + offA + ',' + offB + ',' + offC + ',' + offD + ',' + offE + ',' + (mask != null ? "{...}" : "null") + ')'));
		}
	}

	@Override
	final void applyOffset(int x, int z) {
	}

	/**
	 * Expands indexed faces into per-corner arrays. For each face, hx, hz and tex give the indices
	 * of its three corners into offX, ox and the optional offZ and oz, while the face's shades,
	 * sa, sb and sc values are copied to all three corners, so two faces yield six entries. The
	 * result goes to buildTileColors, with offX and ox as the x and z offsets.
	 */
	@Override
	final void buildTileData(int x, int z, int[] offX, int[] offZ, int[] ox, int[] oz, int[] hx, int[] hz, int[] tex, int[] shades, int[] sa, int[] sb, int[] sc, int seedA, int seedB, int seedC, boolean flagged) {
		try {
			int count = shades.length;
			int[] vertexX = new int[3 * count];
			int[] vertexY = new int[3 * count];
			int[] faceShade = new int[3 * count];
			int[] secondaryShade = new int[count * 3];
			int[] faceTexA = new int[count * 3];
			int[] faceTexB = new int[count * 3];
			int[] heightOut = offZ == null ? null : new int[count * 3];
			int[] textureOut = oz != null ? new int[3 * count] : null;
			int out = 0;
			for (int face = 0; count > face; face++) {
				int a = hx[face];
				int b = hz[face];
				int c = tex[face];
				vertexX[out] = offX[a];
				vertexY[out] = ox[a];
				faceShade[out] = shades[face];
				faceTexA[out] = sb[face];
				faceTexB[out] = sc[face];
				// Without sa the secondary colour repeats the primary, which clearTiles treats as
				// a single-colour corner.
				secondaryShade[out] = sa == null ? shades[face] : sa[face];
				if (offZ != null)
					heightOut[out] = offZ[a];
				if (oz != null)
					textureOut[out] = oz[a];
				out++;
				vertexX[out] = offX[b];
				vertexY[out] = ox[b];
				faceShade[out] = shades[face];
				faceTexA[out] = sb[face];
				faceTexB[out] = sc[face];
				secondaryShade[out] = sa != null ? sa[face] : shades[face];
				if (offZ != null)
					heightOut[out] = offZ[b];
				if (oz != null)
					textureOut[out] = oz[b];
				out++;
				vertexX[out] = offX[c];
				vertexY[out] = ox[c];
				faceShade[out] = shades[face];
				faceTexA[out] = sb[face];
				faceTexB[out] = sc[face];
				secondaryShade[out] = sa == null ? shades[face] : sa[face];
				if (offZ != null)
					heightOut[out] = offZ[c];
				if (oz != null)
					textureOut[out] = oz[c];
				out++;
			}
			buildTileColors(x, z, vertexX, heightOut, vertexY, textureOut, faceShade, secondaryShade, faceTexA, faceTexB, seedA, seedB, seedC, flagged);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					("rba.G(" + x + ',' + z + ',' + (offX != null ? "{...}" : "null") + ',' + (offZ != null ? "{...}" : "null") + ',' + (ox != null ? "{...}" : "null") + ','
							+ (oz != null ? "{...}" : "null") + ',' + (hx != null ? "{...}" : "null") + ','
							+ (hz != null ? "{...}" : "null") + ',' + (tex != null ? "{...}" : "null") + ','
							+ (shades != null ? "{...}" : "null") + ',' + (sa != null ? "{...}" : "null") + ',' + (sb != null ? "{...}" : "null") + ','
							+ (sc != null ? "{...}" : "null") + ',' + seedA + ',' + seedB + ',' + seedC + ',' + flagged + ')'));
		}
	}

	/**
	 * Draws masked terrain with texturing off (mode -1); radius is passed as midX and offset as
	 * the window radius.
	 */
	@Override
	final void markWater(int x, int z, int offset, boolean[][] mask, boolean flagged, int radius) {
		try {
			drawMasked(-1, mask, radius, 16, x, z, offset, flagged);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.B(" + x + ',' + z + ',' + offset + ',' + (mask != null ? "{...}" : "null") + ',' + flagged + ',' + radius + ')');
		}
	}

	/**
	 * Static reset: drops the connection factory when disconnect is set and sends a packet built
	 * from sendClosedInterface over the current connection. It then closes the level-0 entries it
	 * walks in ProjectileSpawner.bufferCache and removes any pending interface.
	 */
	static final void resetState(boolean force, boolean disconnect) {
		if (disconnect)
			connectionFactory = null;
		LocConfig.loadedCount++;
		ActionPacket packet = ComponentAnimation.buildPacket(IntValueDecoder.sendClosedInterface, (byte) 31, ClientConnection.connection.cipher);
		ClientConnection.connection.send(!disconnect, packet);
		for (IntValueDecoder entry = (IntValueDecoder) ProjectileSpawner.bufferCache.getFirst((byte) -71); entry != null; entry = (IntValueDecoder) ProjectileSpawner.bufferCache.getNext((byte) -94)) {
			// When an entry is no longer valid, the walk restarts from the first entry and stops
			// if the cache is empty.
			if (!entry.isValid(-39)) {
				entry = (IntValueDecoder) ProjectileSpawner.bufferCache.getFirst((byte) -114);
				if (entry == null)
					break;
			}
			if (entry.level == 0)
				InterfaceCloser.closeInterface(7, true, entry, force);
		}
		if (LongValueTypes.pendingInterface != null) {
			LinkedQueue.remove(true, LongValueTypes.pendingInterface);
			LongValueTypes.pendingInterface = null;
		}
	}

	/**
	 * Same as markWater, but binds sprite mode radius and passes extra as midX.
	 */
	@Override
	final void markBlocked(int x, int z, int offset, boolean[][] mask, boolean flagged, int radius, int extra) {
		try {
			drawMasked(radius, mask, extra, 16, x, z, offset, flagged);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.K(" + x + ',' + z + ',' + offset + ',' + (mask != null ? "{...}" : "null") + ',' + flagged + ',' + radius + ',' + extra + ')');
		}
	}

	/**
	 * Clears the class's static references.
	 */
	public static void releaseStatics(int unused) {
		connectionFactory = null;
		scratch = null;
		incomingPacket = null;
		sendActionButton7 = null;
	}

	/**
	 * Finishes the mesh. With no faces it only drops the TerrainRenderer. Otherwise it smooths
	 * corner shades, lights each corner, writes unique vertices to a native buffer and creates the
	 * GL vertex buffer, attributes and terrain tiles. In both cases the per-tile build arrays are
	 * released afterwards.
	 */
	@Override
	final void clearTiles() {
		if (faceTotal <= 0)
			terrainRenderer = null;
		else {
			// Smoothed shade is half the corner, a quarter each from its x-1 and z-1 neighbours
			// and an eighth each from x+1 and z+1; all 64 gives 32+16+16+8+8 = 80. Border rows and
			// columns stay 0.
			byte[][] tileShade = new byte[1 + sizeX][sizeY + 1];
			for (int x = 1; x < sizeX; x++) {
				for (int z = 1; z < sizeY; z++)
					tileShade[x][z] = (byte) ((shadeMap[x - -1][z] >> 3) + (shadeMap[-1 + x][z] >> 2) + (shadeMap[x][-1 + z] >> 2) + ((shadeMap[x][1 + z] >> 3) + (shadeMap[x][z] >> 1)));
			}
			// The distinct ModelBuffers in bufferCache become visibleModels, each allocated for
			// faceTotal entries.
			visibleModels = new ModelBuffer[bufferCache.size(0)];
			bufferCache.copyInto(visibleModels, (byte) 94);
			for (int i = 0; i < visibleModels.length; i++)
				visibleModels[i].allocateBuffer(faceTotal, 0);
			// position (12 bytes), packed colour (4) and texture coordinates (8)
			int stride = 24;
			// A texture index adds one float and normals add three, giving at most 40 bytes per
			// vertex.
			if (textureIndices != null)
				stride += 4;
			if ((flags & 7) != 0)
				stride += 12;
			NativeHeapBuffer buffer = renderer.nativeHeap.a(faceTotal * stride, false);
			Stream stream = new Stream(buffer);
			ModelBuffer[] outModels = new ModelBuffer[faceTotal];
			// The merge cache has at least one bucket even when faceTotal / 4 rounds down to zero.
			int hashSize = PairedValue.clearHighestBit(faceTotal / 4, 649321505);
			if (hashSize < 1)
				hashSize = 1;
			BufferCache cache = new BufferCache(hashSize);
			// Holds the distinct models of one tile; maxFaceCount is enough because a tile has no
			// more models than corners.
			ModelBuffer[] shared = new ModelBuffer[maxFaceCount];
			for (int x = 0; sizeX > x; x++) {
				for (int z = 0; sizeY > z; z++) {
					if (colours[x][z] != null) {
						ModelBuffer[] tileModels = modelGrid[x][z];
						int[] offXs = offsetsX[x][z];
						int[] offZs = offsetsZ[x][z];
						int[] secColorArr = secondaryColours[x][z];
						int[] colorArr = colours[x][z];
						int[] heightArr = heightOffsets == null ? null : heightOffsets[x][z];
						int[] texArr = textureIndices == null ? null : textureIndices[x][z];
						if (secColorArr == null)
							secColorArr = colorArr;
						// Normals and smoothed shades of the four tile corners: 0 at (x,z), 1 at
						// (x,z+1), 2 at (x+1,z+1), 3 at (x+1,z).
						float nx0 = normalX[x][z];
						float ny0 = normalY[x][z];
						float nz0 = normalZ[x][z];
						float nx1 = normalX[x][z + 1];
						float ny1 = normalY[x][1 + z];
						float nz1 = normalZ[x][1 + z];
						float nx2 = normalX[1 + x][1 + z];
						float ny2 = normalY[1 + x][1 + z];
						float nz2 = normalZ[1 + x][1 + z];
						float nx3 = normalX[1 + x][z];
						float ny3 = normalY[1 + x][z];
						float nz3 = normalZ[1 + x][z];
						int shadeA = 255 & tileShade[x][z];
						int shadeB = 255 & tileShade[x][1 + z];
						int shadeC = 255 & tileShade[1 + x][1 + z];
						int shadeD = tileShade[1 + x][z] & 255;
						int visibleCount = 0;
						int faceIdx = 0;
						// A linear search keeps the first occurrence of each model, so a tile
						// whose corners all use one batch yields visibleCount 1.
						while (colorArr.length > faceIdx) {
							ModelBuffer model = tileModels[faceIdx];
							int found = 0;
							while (true) {
								if (found < visibleCount) {
									if (model == shared[found]) {
										faceIdx++;
										break;
									}
									found++;
									continue;
								}
								shared[visibleCount++] = model;
								faceIdx++;
								break;
							}
						}
						short[] slots = tileIndices[x + z * sizeX] = new short[colorArr.length];
						for (int i = 0; colorArr.length > i; i++) {
							// World position of the corner; bx and bz place it on the merge grid.
							int px = (x << shift) + offXs[i];
							int pz = (z << shift) + offZs[i];
							int bx = px >> cacheShift;
							int bz = pz >> cacheShift;
							int colA = colorArr[i];
							int colB = secColorArr[i];
							int heightAdd = heightArr == null ? 0 : heightArr[i];
							// Long shifts use only the low six bits of the distance, so colA sits
							// at bit 32 and colB at bit 48, above bx at bit 16 and bz.
							long key = bz | (bx << 16 | ((long) colB << 676021552 | (long) colA << -930533728));
							int vx = offXs[i];
							int vz = offZs[i];
							int lightBase = 74;
							int lit = 0;
							float brightness = 1.0F;
							float ny;
							float nz;
							float nx;
							int light;
							// A point exactly on one of the tile's four corners takes that
							// corner's normal and shade; any other point interpolates bilinearly,
							// first along x and then along z.
							if (vx == 0 && vz == 0) {
								ny = ny0;
								nx = nx0;
								nz = nz0;
								light = lightBase - shadeA;
							} else if (vx == 0 && ~vz == ~tileSize) {
								nz = nz1;
								nx = nx1;
								light = lightBase - shadeB;
								ny = ny1;
							} else if (vx == tileSize && tileSize == vz) {
								nz = nz2;
								ny = ny2;
								nx = nx2;
								light = lightBase - shadeC;
							} else if (tileSize == vx && vz == 0) {
								light = lightBase - shadeD;
								nz = nz3;
								nx = nx3;
								ny = ny3;
							} else {
								float fx = (float) vx / tileSize;
								float fz = (float) vz / tileSize;
								float ta = nx0 + fx * (nx3 - nx0);
								float tb = ny0 + fx * (ny3 - ny0);
								float tc = (-nz0 + nz3) * fx + nz0;
								float td = nx1 + fx * (nx2 - nx1);
								float te = ny1 + fx * (ny2 - ny1);
								nx = ta + (td - ta) * fz;
								float tf = (nz2 - nz1) * fx + nz1;
								ny = fz * (-tb + te) + tb;
								nz = tc + (-tc + tf) * fz;
								// Shade interpolates along x on both edges and then along z; when
								// vx is half of 1 << shift, edge shades 20 and 60 give 40, and
								// light is 74 minus the result.
								int shadeMid = ((-shadeA + shadeD) * vx >> shift) + shadeA;
								light = lightBase - (shadeMid + ((-shadeMid + ((vx * (-shadeB + shadeC) >> shift) + shadeB)) * vz >> shift));
							}
							// colA of -1 marks a corner without colour: it keeps lit 0 and
							// brightness 1 and takes no model in outModels.
							if (~colA != 0) {
								// The low seven colour bits are scaled by light/128, clamped to
								// 2..126 and put back in place of those bits for the table lookup;
								// lightness 100 with light 64 gives 50.
								int litIndex = (colA & 127) * light >> 7;
								if (litIndex < 2)
									litIndex = 2;
								else if (litIndex > 126)
									litIndex = 126;
								lit = ClanPanel.colorTable[litIndex | 65408 & colA];
								// Without normals in the vertex data, lighting is baked in:
								// ambient plus the light dot product, weighted by diffuseFront
								// when positive and diffuseBack otherwise.
								if ((7 & flags) == 0) {
									float dot = renderer.lightDir[1] * ny + renderer.lightDir[0] * nx + renderer.lightDir[2] * nz;
									brightness = renderer.ambientTerm + dot * (!(dot > 0.0F) ? renderer.diffuseBack : renderer.diffuseFront);
								}
							}
							BaseData cachedEntry = null;
							// Only corners on the merge grid are looked up; every other corner
							// gets its own vertex.
							if ((cacheBlockSize - 1 & px) == 0 && (pz & cacheBlockSize - 1) == 0)
								cachedEntry = cache.get(key, 75);
							int slotValue;
							if (cachedEntry == null) {
								int finalColour;
								// A single-colour corner reuses lit. A different secondary colour
								// is looked up with the same light and, when lighting is baked,
								// its channels are scaled by the same term and clamped to 0..255.
								if (colA == colB)
									finalColour = lit;
								else {
									int secLit = light * (colB & 127) >> 7;
									if (secLit < 2)
										secLit = 2;
									else if (secLit > 126)
										secLit = 126;
									finalColour = ClanPanel.colorTable[secLit | colB & 65408];
									if ((7 & flags) == 0) {
										float dot = renderer.lightDir[2] * nz + (renderer.lightDir[1] * ny + renderer.lightDir[0] * nx);
										float scale = renderer.ambientTerm + dot * (!(dot > 0.0F) ? renderer.diffuseBack : renderer.diffuseFront);
										int red = (finalColour & 16756822) >> 16;
										int green = 255 & finalColour >> 8;
										int redScaled = (int) (red * scale);
										int blue = finalColour & 255;
										int greenScaled = (int) (green * scale);
										if (redScaled >= 0) {
											if (redScaled > 255)
												redScaled = 255;
										} else
											redScaled = 0;
										int blueScaled = (int) (blue * scale);
										if (greenScaled >= 0) {
											if (greenScaled > 255)
												greenScaled = 255;
										} else
											greenScaled = 0;
										if (blueScaled < 0)
											blueScaled = 0;
										else if (blueScaled > 255)
											blueScaled = 255;
										finalColour = greenScaled << 8 | redScaled << 16 | blueScaled;
									}
								}
								// Both branches write the same interleaved layout: position with
								// interpolated height, RGB bytes and an alpha byte of -1, planar
								// px and pz, then the optional texture index (texArr value minus
								// one, or 0) and the normal.
								if (!renderer.useVertexBuffers) {
									stream.a((float) px);
									stream.a((float) (heightAdd + interpolateHeight(pz, 0, px)));
									stream.a((float) pz);
									stream.b((byte) (finalColour >> 16));
									stream.b((byte) (finalColour >> 8));
									stream.b((byte) finalColour);
									stream.b(-1);
									stream.a((float) px);
									stream.a((float) pz);
									if (textureIndices != null)
										stream.a((float) (texArr != null ? texArr[i] - 1 : 0));
									if ((7 & flags) != 0) {
										stream.a(nx);
										stream.a(ny);
										stream.a(nz);
									}
								} else {
									stream.b((float) px);
									stream.b((float) (heightAdd + interpolateHeight(pz, 0, px)));
									stream.b((float) pz);
									stream.b((byte) (finalColour >> 16));
									stream.b((byte) (finalColour >> 8));
									stream.b((byte) finalColour);
									stream.b(-1);
									stream.b((float) px);
									stream.b((float) pz);
									if (textureIndices != null)
										stream.b((float) (texArr == null ? 0 : -1 + texArr[i]));
									if ((flags & 7) != 0) {
										stream.b(nx);
										stream.b(ny);
										stream.b(nz);
									}
								}
								// The slot is the running vertex number, stored as a short and
								// read back with 0xffff, giving slots 0 to 65535.
								slotValue = uniqueVertexCount++;
								slots[i] = (short) slotValue;
								if (~colA != 0)
									outModels[slotValue] = tileModels[i];
								// Merged corners are remembered by key, so later corners at the
								// same grid point with the same colours reuse this slot.
								cache.put(110, key, new InterfaceState(slots[i]));
							} else {
								slots[i] = ((InterfaceState) cachedEntry).index;
								slotValue = 0xffff & slots[i];
								// A merged slot keeps the model with the smaller sortKey; ~a < ~b
								// is the same test as a > b.
								if (~colA != 0 && ~outModels[slotValue].sortKey < ~tileModels[i].sortKey)
									outModels[slotValue] = tileModels[i];
							}
							// Each distinct model of the tile receives this vertex's colour data
							// at the slot.
							for (int k = 0; visibleCount > k; k++)
								shared[k].writeTintedColor(slotValue, 1, brightness, lit, light);
							vertexCount++;
						}
					}
				}
			}
			// Each slot that has a model is registered with that model.
			for (int i = 0; i < uniqueVertexCount; i++) {
				ModelBuffer model = outModels[i];
				if (model != null)
					model.resetStream(true, i);
			}
			// Walks each tile's corners in triples, so column counts triangles. Each corner's
			// model marks the triangle, and the one with the smallest sortKey also takes all three
			// slots and marks it again.
			for (int x = 0; sizeX > x; x++) {
				for (int z = 0; z < sizeY; z++) {
					short[] slots = tileIndices[x + z * sizeX];
					if (slots != null) {
						int column = 0;
						int k = 0;
						while (slots.length > k) {
							int ia = slots[k++] & 65535;
							int ib = slots[k++] & 65535;
							int ic = '\uffff' & slots[k++];
							ModelBuffer ma = outModels[ia];
							ModelBuffer mb = outModels[ib];
							ModelBuffer mc = outModels[ic];
							ModelBuffer best = null;
							if (ma != null) {
								ma.setBit(column, z, 127, x);
								best = ma;
							}
							if (mb != null) {
								mb.setBit(column, z, -36, x);
								if (best == null || ~mb.sortKey > ~best.sortKey)
									best = mb;
							}
							if (mc != null) {
								mc.setBit(column, z, -104, x);
								if (best == null || mc.sortKey < best.sortKey)
									best = mc;
							}
							if (best != null) {
								if (ma != null)
									best.resetStream(true, ia);
								if (mb != null)
									best.resetStream(true, ib);
								if (mc != null)
									best.resetStream(true, ic);
								best.setBit(column, z, -109, x);
							}
							column++;
						}
					}
				}
			}
			// After the stream is closed its data becomes the GL vertex buffer. Attribute offsets
			// follow the layout written above: position at 0, colour bytes at 12, planar
			// coordinates at 16 (three floats with the texture index) and normals at 24 or 28.
			stream.c();
			vertexBuffer = renderer.createVertexBuffer(buffer, (byte) 47, false, stream.a(), stride);
			positionAttribute = new ScriptSlot(vertexBuffer, 5126, 3, 0);
			colourAttribute = new ScriptSlot(vertexBuffer, 5121, 4, 12);
			int extraOffset;
			if (textureIndices != null) {
				normalAttribute = new ScriptSlot(vertexBuffer, 5126, 3, 16);
				extraOffset = 28;
			} else {
				extraOffset = 24;
				normalAttribute = new ScriptSlot(vertexBuffer, 5126, 2, 16);
			}
			if ((7 & flags) != 0)
				tangentAttribute = new ScriptSlot(vertexBuffer, 5126, 3, extraOffset);
			// Each visible model's sortKey is collected and its vertex array sized to
			// uniqueVertexCount before copyArrays receives both arrays.
			long[] keys = new long[visibleModels.length];
			for (int i = 0; i < visibleModels.length; i++) {
				ModelBuffer model = visibleModels[i];
				keys[i] = model.sortKey;
				model.createVertexArray(uniqueVertexCount, -59);
			}
			PacketHandler2.copyArrays(keys, visibleModels, 1);
			if (terrainRenderer != null)
				terrainRenderer.createTiles((byte) -122);
		}
		// Build-time arrays are dropped here, so buildTileColors, buildTileData, createRaster and
		// applyShading must not be called after this point.
		float[][] nullFloats = null;
		normalZ = nullFloats;
		normalY = nullFloats;
		normalX = nullFloats;
		modelGrid = null;
		shadeMap = null;
		offsetsX = offsetsZ = null;
		bufferCache = null;
		colours = null;
		secondaryColours = null;
		heightOffsets = null;
		textureIndices = null;
	}

	/**
	 * Rasterises a tile's triangles at reduced scale, drawing only those with positive
	 * orientation. Offsets are shifted down by scaleShift into the renderer's scratch arrays,
	 * which grow as needed. Corners (0,0),(1,0),(0,1) give (0-1)*(0-1) - (0-1)*(0-0) = 1 and are
	 * drawn; listed as (0,0),(0,1),(1,0) they give -1 and are skipped.
	 */
	private final void drawTileTriangles(int x, int z, ByteRaster raster, int alpha) {
		try {
			int[] xs = offsetsX[x][z];
			int[] zs = offsetsZ[x][z];
			if (alpha != 255)
				isVisible(null, -110, -95, -78, 21, true);
			int length = xs.length;
			if (renderer.scratchX.length < length) {
				renderer.scratchX = new int[length];
				renderer.scratchY = new int[length];
			}
			int[] scratchX = renderer.scratchX;
			int[] scratchY = renderer.scratchY;
			for (int i = 0; i < length; i++) {
				scratchX[i] = xs[i] >> renderer.scaleShift;
				scratchY[i] = zs[i] >> renderer.scaleShift;
			}
			int i = 0;
			// Corners are consumed three at a time, matching the three entries per face that
			// buildTileData produces.
			while (length > i) {
				int x0 = scratchX[i];
				int y0 = scratchY[i++];
				int x1 = scratchX[i];
				int y1 = scratchY[i++];
				int x2 = scratchX[i];
				int y2 = scratchY[i++];
				if ((y1 - y2) * (-x1 + x0) + -((x2 + -x1) * (y1 + -y0)) > 0)
					raster.drawTriangle(y1, x2, y2, (byte) -80, x0, y0, x1);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rba.A(" + x + ',' + z + ',' + (raster != null ? "{...}" : "null") + ',' + alpha + ')');
		}
	}

}
