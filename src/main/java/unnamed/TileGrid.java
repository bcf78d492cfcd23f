/*
 * Holds the per-plane terrain of a rectangle of tiles: corner heights, 1-based overlay and
 * underlay ids, tile shapes and rotations. loadTileBlock and loadRotatedChunk fill this data from
 * an opcode stream through readTileData. prepareTileShading then averages underlay colours into a
 * per-tile shading grid and passes each plane to buildTileModel (when GraphicsOptions.smoothTiles
 * is set) or to renderTileGeometry; both turn tiles into vertex offsets, height differences and
 * colours for a Landscape. The per-plane id, shape and rotation arrays are nulled once a plane is
 * processed, so loading has to come before prepareTileShading. buildTileMeshes marks collision
 * from WorldData.tileFlags and builds height maps from heights. buildTileModel and
 * blendNeighbourColors share the static Blend* arrays, which buildTileModel resets for each tile
 * before blending.
 */
package unnamed;

class TileGrid {

	/**
	 * Vertex heights indexed [plane][x][y], sized one larger than the tile grid on each axis
	 * because every tile reads all four of its corners. Outside readOnly mode, plane 0 stores -32
	 * times the encoded height, and upper planes are stored relative to the plane below.
	 */
	int[][][] heights;
	private ResourceLoader locManager;
	private TextureDefinitionLoader textureLoader;
	byte[][][] tileShading;
	/**
	 * X offsets of the 13 vertex positions inside a 512-unit tile, paired with shapeOffsetY.
	 * Indices 0 to 7 walk the border: (0,0), (256,0), (512,0), (512,256), (512,512), (256,512),
	 * (0,512), (0,256). Indices 8 to 12 are interior points. The Blend* slots 0 to 7 use the same
	 * numbering.
	 */
	private int[] shapeOffsetX = {0, 256, 512, 512, 512, 256, 0, 0, 128, 256, 128, 384, 256};
	int planes;
	int sizeY;
	/**
	 * 1-based underlay ids kept as bytes and read back with 255 & to get 0 to 255; 0 means no
	 * underlay.
	 */
	private byte[][][] underlayIds;
	/**
	 * Set from the constructor's lowMemory flag. When true, collision and WorldData.tileFlags are
	 * left alone, readTileData writes only plane 0 heights, and the render paths take extra
	 * colours from ColorTable, TextureDefinition4 and ObjectCache2.
	 */
	boolean readOnly;
	/**
	 * Sized like heights; the render paths set bit 4 on raised tiles that are level and occluding.
	 */
	byte[][][] tileFlagsGrid;
	private int[] shapeOffsetY = {0, 0, 0, 256, 512, 512, 512, 256, 256, 384, 128, 128, 256};
	/**
	 * Nulled by clearSprites, and by setFullscreen whenever its mode is not 1.
	 */
	static GraphicsBase[] sprites;
	/**
	 * The third scene tile grid, indexed [plane][x][y]; released with the scene.
	 */
	static MinimapIcon[][][] iconTilesB;
	/**
	 * Tile rotation, 0 to 3, produced by readTileData as (opcode - 2 + mode) & 3.
	 */
	private byte[][][] tileRotations;
	int sizeX;
	/**
	 * Shape index into the static shape tables, written as (opcode - 2) / 4. The render paths may
	 * replace it locally with 12, 13 or 14 without writing it back.
	 */
	private byte[][][] tileShapes;
	/**
	 * 1-based overlay ids; 0 means no overlay. Resolved through locManager with id - 1.
	 */
	private byte[][][] overlayIds;

	/**
	 * Builds plain (unblended) tile geometry for one plane. Each tile's triangles are copied from
	 * the static shape tables, overlay triangles first and then underlay triangles. Vertex offsets
	 * are rotated by the tile rotation. The result goes to landscape.buildTileData. The pass
	 * argument is only echoed in the exception message.
	 */
	private final void renderTileGeometry(RenderContext3 renderer, int[][] shading, Landscape landscape, Landscape landscape2, int plane, int pass, Landscape landscape3) {
		try {
			for (int x = 0; sizeX > x; x++) {
				for (int y = 0; y < sizeY; y++) {
					// An areaId of -1 disables the filter; otherwise only tiles that
					// TileReachability reports as reachable are built.
					if (~AreaFilter.areaId == 0 || TileReachability.isTileReachable(y, -23, x, plane, AreaFilter.areaId)) {
						byte shape = tileShapes[plane][x][y];
						byte rotation = tileRotations[plane][x][y];
						int overlayRaw = 255 & overlayIds[plane][x][y];
						int underlayRaw = 255 & underlayIds[plane][x][y];
						LocConfig overlay = overlayRaw == 0 ? null : locManager.getResource(-120, overlayRaw - 1);
						// A tile with shape 0 and no overlay is drawn with shape 12 instead.
						if (shape == 0 && overlay == null) {
							shape = 12;
						}
						TextureDefinition underlay = underlayRaw != 0 ? textureLoader.getTextureDefinition(underlayRaw - 1, (byte) 121) : null;
						LocConfig originalOverlay = overlay;
						// An overlay with neither a transform nor a head icon is dropped from
						// drawing. originalOverlay keeps it so its occludes flag still counts in
						// the occlusion test below.
						if (overlay != null && overlay.transformId == -1 && ~overlay.headIconId == 0) {
							originalOverlay = overlay;
							overlay = null;
						}
						if (overlay != null || underlay != null) {
							int underlayCount = EntityMovement.directionTable[shape];
							int overlayCount = SceneEntity3.plainOverlayCounts[shape];
							// The double minus is addition: for example 2 overlay triangles plus 4
							// underlay triangles gives 6 entries. A side that is absent
							// contributes 0.
							int totalCount = (overlay == null ? 0 : overlayCount) - -(underlay != null ? underlayCount : 0);
							int index = 0;
							int srcIndex = 0;
							int animationId = overlay != null ? overlay.animationId : -1;
							int ecOverlayId = underlay == null ? -1 : underlay.overlayId;
							int[] indexA = new int[totalCount];
							int[] indexB = new int[totalCount];
							int[] indexC = new int[totalCount];
							int[] transformIds = new int[totalCount];
							int[] animationIds = new int[totalCount];
							int[] fadeDurations = new int[totalCount];
							// Only allocated when the overlay has a head icon; underlay triangles
							// then repeat their shading value here.
							int[] headIcons = overlay != null && ~overlay.headIconId != 0 ? new int[totalCount] : null;
							// The shape tables list overlay triangles before underlay ones, so
							// without an overlay srcIndex must skip past them.
							if (overlay == null) {
								srcIndex += overlayCount;
							} else {
								for (int k = 0; k < overlayCount; k++) {
									indexA[index] = TerrainDecoder.shapeTable[shape][srcIndex];
									indexB[index] = SceneObject2.typeTables[shape][srcIndex];
									indexC[index] = PlainVertexC.values[shape][srcIndex];
									animationIds[index] = animationId;
									fadeDurations[index] = overlay.fadeDuration;
									transformIds[index] = overlay.transformId;
									if (headIcons != null) {
										headIcons[index] = overlay.headIconId;
									}
									srcIndex++;
									index++;
								}
								// ~plane == -1 is plane == 0; only the ground plane of a
								// non-readOnly grid reports the overlay colour to PanelRenderer.
								if (!readOnly && ~plane == -1) {
									PanelRenderer.setPixel(x, y, overlay.ambientColor, overlay.scaleFactor * 8, overlay.renderPriority);
								}
							}
							if (underlay != null) {
								for (int k = 0; k < underlayCount; k++) {
									indexA[index] = TerrainDecoder.shapeTable[shape][srcIndex];
									indexB[index] = SceneObject2.typeTables[shape][srcIndex];
									indexC[index] = PlainVertexC.values[shape][srcIndex];
									animationIds[index] = ecOverlayId;
									fadeDurations[index] = underlay.scale;
									// Underlay triangles take their colour from the averaged
									// shading of this tile, not from the underlay definition.
									transformIds[index] = shading[x][y];
									if (headIcons != null) {
										headIcons[index] = transformIds[index];
									}
									srcIndex++;
									index++;
								}
							}
							int length = shapeOffsetX.length;
							int[] xOffsets = new int[length];
							int[] yOffsets = new int[length];
							int[] heightDiffA = landscape3 == null ? null : new int[length];
							int[] heightDiffB = landscape3 == null && landscape2 == null ? null : new int[length];
							for (int k = 0; length > k; k++) {
								int ox = shapeOffsetX[k];
								int oy = shapeOffsetY[k];
								// Rotation turns each offset a quarter tile at a time. For
								// rotation 1, vertex 1 at (256,0) becomes (0,256) through (oy, 512
								// - ox). Any rotation outside 0 to 3 leaves the offsets at 0.
								if (rotation != 0) {
									if (rotation == 1) {
										xOffsets[k] = oy;
										yOffsets[k] = 512 + -ox;
									} else if (rotation == 2) {
										xOffsets[k] = 512 - ox;
										yOffsets[k] = 512 - oy;
									} else if (rotation == 3) {
										xOffsets[k] = -oy + 512;
										yOffsets[k] = ox;
									}
								} else {
									xOffsets[k] = ox;
									yOffsets[k] = oy;
								}
								// heightDiffA holds, for overlay vertices only, landscape3's
								// height minus this landscape's height at the vertex's world
								// point. The world point is tile << 9 plus the rotated offset.
								if (heightDiffA != null && OverlayVertexMask.values[shape][k]) {
									int px = (x << 9) - -xOffsets[k];
									int py = (y << 9) + yOffsets[k];
									heightDiffA[k] = landscape3.interpolateHeight(py, 0, px) - landscape.interpolateHeight(py, 0, px);
								}
								if (heightDiffB != null) {
									// For non-overlay vertices, heightDiffB is landscape minus
									// landscape3 when landscape3 exists. Otherwise, for vertices
									// outside the underlay mask, it is landscape2 minus landscape.
									// Other vertices stay 0.
									if (landscape3 != null && !OverlayVertexMask.values[shape][k]) {
										int px = xOffsets[k] + (x << 9);
										int py = (y << 9) - -yOffsets[k];
										heightDiffB[k] = landscape.interpolateHeight(py, 0, px) + -landscape3.interpolateHeight(py, 0, px);
									} else if (landscape2 != null && !UnderlayVertexMask.values[shape][k]) {
										int px = xOffsets[k] + (x << 9);
										int py = (y << 9) - -yOffsets[k];
										heightDiffB[k] = landscape2.interpolateHeight(py, 0, px) - landscape.interpolateHeight(py, 0, px);
									}
								}
							}
							int corner00 = landscape.getHeightAt(1, x, y);
							int corner10 = landscape.getHeightAt(1, x + 1, y);
							int corner11 = landscape.getHeightAt(1, 1 + x, y + 1);
							int corner01 = landscape.getHeightAt(1, x, y + 1);
							boolean hasFlag = ModelBuilder2.hasTileFlag(y, (byte) -97, x);
							// Marks raised tiles (plane > 0, or plane > 1 when the tile flag is
							// set) whose four corners are level and which occlude; bit 4 of
							// tileFlagsGrid records this.
							if (hasFlag && plane > 1 || !hasFlag && plane > 0) {
								// k works as a flag: it is cleared when the underlay disallows
								// shading, when a non-flat shape has no underlay, or when the
								// overlay does not occlude.
								int k = 1;
								if (underlay != null && !underlay.allowShade) {
									k = 0;
								} else if (underlayRaw == 0 && shape != 0) {
									k = 0;
								} else if (overlayRaw > 0 && originalOverlay != null && !originalOverlay.occludes) {
									k = 0;
								}
								if (k != 0 && corner00 == corner10 && ~corner11 == ~corner00 && ~corner00 == ~corner01) {
									tileFlagsGrid[plane][x][y] = (byte) BitOps.bitOr(tileFlagsGrid[plane][x][y], 4);
								}
							}
							int colorA = 0;
							int colorB = 0;
							int colorC = 0;
							// Only readOnly grids pass per-tile colours from the lookup helpers;
							// otherwise all three are 0.
							if (readOnly) {
								colorA = ColorTable.getPixelColor(x, y);
								colorB = TextureDefinition4.getOverlay(x, y);
								colorC = ObjectCache2.getByteAt(x, y);
							}
							landscape.buildTileData(x, y, xOffsets, heightDiffA, yOffsets, heightDiffB, indexA, indexB, indexC, transformIds, headIcons, animationIds, fadeDurations, colorA, colorB, colorC, false);
							ObjectDefinition5.fillLevelTiles(plane, x, y);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("tm.U(" + (renderer != null ? "{...}" : "null") + ',' + (shading != null ? "{...}" : "null") + ',' + (landscape != null ? "{...}" : "null") + ','
					+ (landscape2 != null ? "{...}" : "null") + ',' + plane + ',' + pass + ',' + (landscape3 != null ? "{...}" : "null")) + ')');
		}
	}

	/**
	 * Fills the rectangle of corners from (startX,startY) with countX by countY entries, skipping
	 * cells outside sizeX by sizeY. On plane 0 each corner becomes 0; above that it becomes the
	 * height below minus 960. It then copies the column at startX and the row at startY from the
	 * neighbours outside the rectangle, and seeds the start corner from a neighbour so the
	 * rectangle joins its surroundings.
	 */
	final void smoothHeights(int countX, int startY, int plane, int startX, int unused, int countY) {
		for (int y = startY; y < countY + startY; y++) {
			for (int x = startX; countX + startX > x; x++) {
				if (x >= 0 && sizeX > x && y >= 0 && y < sizeY) {
					heights[plane][x][y] = plane <= 0 ? 0 : heights[plane - 1][x][y] - 960;
				}
			}
		}
		// The left edge copies heights from column startX - 1, starting one row past startY; the
		// start corner itself is handled last.
		if (startX > 0 && sizeX > startX) {
			for (int y = 1 + startY; y < countY + startY; y++) {
				if (y >= 0 && y < sizeY) {
					heights[plane][startX][y] = heights[plane][startX - 1][y];
				}
			}
		}
		if (startY > 0 && sizeY > startY) {
			for (int x = 1 + startX; x < countX + startX; x++) {
				if (x >= 0 && ~x > ~sizeX) {
					heights[plane][x][startY] = heights[plane][x][-1 + startY];
				}
			}
		}
		// On plane 0 the start corner takes the first non-zero height among its left, lower and
		// diagonal neighbours. On higher planes it takes the first neighbour whose height differs
		// from the plane below it at that point.
		if (startX >= 0 && startY >= 0 && sizeX > startX && sizeY > startY) {
			if (plane == 0) {
				if (startX > 0 && heights[plane][startX - 1][startY] != 0) {
					heights[plane][startX][startY] = heights[plane][startX - 1][startY];
				} else if (startY > 0 && heights[plane][startX][startY - 1] != 0) {
					heights[plane][startX][startY] = heights[plane][startX][startY - 1];
				} else if (startX > 0 && startY > 0 && heights[plane][startX - 1][startY - 1] != 0) {
					heights[plane][startX][startY] = heights[plane][startX - 1][startY - 1];
				}
			} else if (startX > 0 && heights[plane][startX - 1][startY] != heights[plane - 1][startX - 1][startY]) {
				heights[plane][startX][startY] = heights[plane][startX - 1][startY];
			} else if (startY > 0 && heights[plane - 1][startX][startY - 1] != heights[plane][startX][startY - 1]) {
				heights[plane][startX][startY] = heights[plane][startX][startY - 1];
			} else if (startX > 0 && startY > 0 && heights[plane][startX - 1][startY - 1] != heights[plane - 1][startX - 1][startY - 1]) {
				heights[plane][startX][startY] = heights[plane][startX - 1][startY - 1];
			}
		}
	}

	/**
	 * Decodes a whole 64 by 64 block for every plane from the buffer but keeps only one 8 by 8
	 * chunk of sourcePlane. That chunk is written, rotated, to plane at (baseX, baseY). Every
	 * other tile is still read, because the stream has no skip marker and the buffer position must
	 * advance past it.
	 */
	final void loadRotatedChunk(ByteBuffer buffer, CollisionMap[] collisionMaps, int baseX, int chunkX, int chunkY, int baseY, int check, int plane, int rotation, int sourcePlane) {
		try {
			// Tile offset of the chunk inside its 64-tile block: chunkX 13 gives 8 * 5 = 40.
			int sourceX = 8 * (7 & chunkX);
			// Collision is cleared only for destination tiles that lie strictly inside the grid,
			// never on its outer border.
			if (!readOnly) {
				CollisionMap collisionMap = collisionMaps[plane];
				for (int tx = 0; tx < 8; tx++) {
					for (int ty = 0; ty < 8; ty++) {
						int x = ChunkRotateX.rotate(rotation, ty & 7, tx & 7, 3) + baseX;
						int y = ChunkRotateY.rotate(7 & ty, (byte) 119, rotation, tx & 7) + baseY;
						if (x > 0 && sizeX - 1 > x && y > 0 && y < -1 + sizeY) {
							collisionMap.clearBlocked(y, (byte) -117, x);
						}
					}
				}
			}
			int sourceY = (7 & chunkY) * 8;
			// Block origin in tile units: chunkX 13 gives (13 & ~7) << 3 = 64.
			int regionX = (chunkX & ~7) << 3;
			int regionY = (~7 & chunkY) << 3;
			int dx = 0;
			int dy = 0;
			// dx and dy pick which corner of the destination tile receives a source tile's height
			// once rotated. For rotation 2 that is the far corner (1,1).
			if (rotation == 1) {
				dy = 1;
			} else if (rotation == 2) {
				dx = 1;
				dy = 1;
			} else if (rotation == 3) {
				dx = 1;
			}
			for (int p = 0; planes > p; p++) {
				for (int tx = 0; tx < 64; tx++) {
					for (int ty = 0; ty < 64; ty++) {
						// The test includes one extra row and column (sourceX + 8 and sourceY +
						// 8), so the chunk's far edge gets heights from the following source
						// tiles.
						if (sourcePlane == p && tx >= sourceX && sourceX + 8 >= tx && ty >= sourceY && ty <= sourceY + 8) {
							int y;
							int x;
							if (sourceX + 8 != tx && ty != sourceY + 8) {
								x = ChunkRotateX.rotate(rotation, 7 & ty, tx & 7, 3) + baseX;
								y = ChunkRotateY.rotate(7 & ty, (byte) 104, rotation, tx & 7) + baseY;
								readTileData(dx, rotation, regionY + ty, tx + regionX, x, buffer, check - 3, y, dy, plane, false);
							} else {
								// the extra row and column past the chunk only contribute heights
								if (rotation == 0) {
									y = ty - sourceY + baseY;
									x = tx - sourceX + baseX;
								} else if (rotation == 1) {
									// Rotation 1 maps source x to destination y reversed: the
									// source column sourceX + 8 lands on baseY + 0.
									y = sourceX - tx + (8 + baseY);
									x = baseX + ty - sourceY;
								} else if (rotation == 2) {
									x = sourceX - (tx - 8 - baseX);
									y = 8 + baseY - (ty - sourceY);
								} else {
									x = sourceY + 8 - ty + baseX;
									y = tx - sourceX + baseY;
								}
								// Rotation 0 and skip = true are passed, so only the height is
								// stored at the already-rotated x and y; overlay, underlay and
								// shape data are not overwritten.
								readTileData(0, 0, ty + regionY, tx + regionX, x, buffer, 0, y, 0, plane, true);
							}
							// A block-edge tile has no following tile in the stream, so its height
							// is also copied to the vertices at 64. The corner tile (63,63) fills
							// three of them: (64,64), (64,63) and (63,64).
							if (tx == 63 || ty == 63) {
								int copies = 1;
								if (tx == 63 && ty == 63) {
									copies = 3;
								}
								for (int c = 0; c < copies; c++) {
									int edgeX = tx;
									int edgeY = ty;
									if (c == 0) {
										edgeY = ty != 63 ? ty : 64;
										edgeX = tx != 63 ? tx : 64;
									} else if (c == 1) {
										edgeX = 64;
									} else if (c == 2) {
										edgeY = 64;
									}
									int targetY;
									int targetX;
									if (rotation == 0) {
										targetX = edgeX - sourceX + baseX;
										targetY = edgeY - sourceY + baseY;
									} else if (rotation == 1) {
										targetY = baseY + 8 + (sourceX - edgeX);
										targetX = baseX - (sourceY - edgeY);
									} else if (rotation == 2) {
										targetX = 8 + baseX - (edgeX - sourceX);
										targetY = 8 + baseY - (edgeY - sourceY);
									} else {
										targetX = sourceY - edgeY + (baseX + 8);
										targetY = edgeX + (baseY - sourceX);
									}
									if (targetX >= 0 && sizeX > targetX && targetY >= 0 && targetY < sizeY) {
										// x, y, dx and dy are the ones just used for this tile, so
										// the copied value is the height that tile wrote.
										heights[plane][targetX][targetY] = heights[plane][dx + x][y + dy];
									}
								}
							}
						} else {
							// data outside the wanted chunk is read and discarded
							readTileData(0, 0, 0, 0, -1, buffer, 0, -1, 0, 0, false);
						}
					}
				}
			}
			if (check != 3) {
				setFullscreen(true, 49);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.S(" + (buffer != null ? "{...}" : "null") + ',' + (collisionMaps != null ? "{...}" : "null") + ',' + baseX + ',' + chunkX + ',' + chunkY + ',' + baseY + ',' + check + ','
					+ plane + ',' + rotation + ',' + sourcePlane + ')');
		}
	}

	/**
	 * Applies smoothHeights to the same rectangle on startPlane and every plane above it, lowest
	 * first. Each plane's derived heights therefore read the plane below after it has already been
	 * updated.
	 */
	final void smoothHeightRows(int startX, int startY, int startPlane, int countY, int countX) {
		for (int plane = startPlane; plane < planes; plane++) {
			smoothHeights(countX, startY, plane, startX, startPlane - 9, countY);
		}
	}

	/**
	 * Builds a platform-specific file name from TriangleRasterizer.osName. Only a check of 101
	 * produces a name. With name "foo" the result is "foo.dll" for an osName starting with "win",
	 * "libfoo.so" for "linux" and "libfoo.dylib" for "mac"; any other prefix gives null. The
	 * prefix test is case-sensitive.
	 */
	static final String getNativeLibraryName(String name, byte check) {
		try {
			if (check != 101) {
				return null;
			}
			if (!TriangleRasterizer.osName.startsWith("win")) {
				if (TriangleRasterizer.osName.startsWith("linux")) {
					return "lib" + name + ".so";
				}
				if (TriangleRasterizer.osName.startsWith("mac")) {
					return "lib" + name + ".dylib";
				}
				return null;
			}
			return name + ".dll";
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, ("tm.CA(" + (name != null ? "{...}" : "null") + ',' + check) + ')');
		}
	}

	/**
	 * Fills the static Blend* arrays for tile (x,y). Slots 0 to 7 hold texture, colour, animation,
	 * fade, priority and a bitmask of which tiles contributed to each border vertex. It also sets
	 * edgeFlags[0..3] for the sides toward y - 1, x + 1, y + 1 and x - 1. Diagonal neighbours are
	 * applied first and overwrite their corner without a priority check, so the caller must reset
	 * the arrays beforehand. The edge neighbours and the tile's own overlay come next.
	 */
	private final void blendNeighbourColors(byte[][] overlayIds, int y, RenderContext3 renderer, byte[][] shapes, LocConfig overlay, int x, int shape, boolean[] edgeFlags, int rotation, int sizeX, int sizeY, int unused, byte[][] rotations,
			TextureDefinition underlay) {
		try {
			// Overlays that blend edges are tested with BlendEdgeMasks, others with
			// StateFlag.flagTable. The mask tells whether this tile's own side already covers that
			// edge.
			boolean[] shapeMask = overlay != null && overlay.blendEdges ? BlendEdgeMasks.values[shape] : StateFlag.flagTable[shape];
			if (y > 0) {
				if (x > 0) {
					int id = 255 & overlayIds[x - 1][y - 1];
					if (id > 0) {
						LocConfig neighbour = locManager.getResource(-126, -1 + id);
						if (~neighbour.transformId != 0 && neighbour.blendEdges) {
							byte nShape = shapes[x - 1][y - 1];
							// The neighbour's vertex index is its rotated slot 4 (its far corner)
							// mapped back through its rotation. For a neighbour with rotation 1
							// that is (2 + 4) & 7 = 6. Slot 4 touches this tile's corner 0.
							int idx = 7 & 2 * rotations[x - 1][y - 1] + 4;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							if (OverlayVertexMask.values[nShape][idx]) {
								BlendTextures.values[0] = neighbour.transformId;
								BlendColors.values[0] = settingValue;
								BlendAnimations.values[0] = neighbour.animationId;
								BlendFades.values[0] = neighbour.fadeDuration;
								BlendPriorities.values[0] = neighbour.colorShift;
								// Each neighbour sets its own direction bit: 256 for (x-1,y-1),
								// 512 for (x+1,y-1), 64 for (x-1,y+1) and 128 for (x+1,y+1).
								BlendDirections.values[0] = 256;
							}
						}
					}
				}
				if (x < sizeX - 1) {
					int id = 255 & overlayIds[1 + x][y - 1];
					if (id > 0) {
						LocConfig neighbour = locManager.getResource(-126, -1 + id);
						if (~neighbour.transformId != 0 && neighbour.blendEdges) {
							byte nShape = shapes[1 + x][y - 1];
							int idx = 7 & rotations[1 + x][-1 + y] * 2 + 6;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							if (OverlayVertexMask.values[nShape][idx]) {
								BlendTextures.values[2] = neighbour.transformId;
								BlendColors.values[2] = settingValue;
								BlendAnimations.values[2] = neighbour.animationId;
								BlendFades.values[2] = neighbour.fadeDuration;
								BlendPriorities.values[2] = neighbour.colorShift;
								BlendDirections.values[2] = 512;
							}
						}
					}
				}
			}
			if (y < sizeY - 1) {
				if (x > 0) {
					int id = 255 & overlayIds[x - 1][1 + y];
					if (id > 0) {
						LocConfig neighbour = locManager.getResource(-121, -1 + id);
						if (~neighbour.transformId != 0 && neighbour.blendEdges) {
							byte nShape = shapes[x - 1][1 + y];
							int idx = 7 & rotations[x - 1][1 + y] * 2 + 2;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							if (OverlayVertexMask.values[nShape][idx]) {
								BlendTextures.values[6] = neighbour.transformId;
								BlendColors.values[6] = settingValue;
								BlendAnimations.values[6] = neighbour.animationId;
								BlendFades.values[6] = neighbour.fadeDuration;
								BlendPriorities.values[6] = neighbour.colorShift;
								BlendDirections.values[6] = 64;
							}
						}
					}
				}
				if (x < -1 + sizeX) {
					int id = 255 & overlayIds[x + 1][1 + y];
					if (id > 0) {
						LocConfig neighbour = locManager.getResource(-120, id - 1);
						if (~neighbour.transformId != 0 && neighbour.blendEdges) {
							byte nShape = shapes[x + 1][1 + y];
							int idx = -(-(2 * rotations[x + 1][y + 1])) & 7;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							if (OverlayVertexMask.values[nShape][idx]) {
								BlendTextures.values[4] = neighbour.transformId;
								BlendColors.values[4] = settingValue;
								BlendAnimations.values[4] = neighbour.animationId;
								BlendFades.values[4] = neighbour.fadeDuration;
								BlendPriorities.values[4] = neighbour.colorShift;
								BlendDirections.values[4] = 128;
							}
						}
					}
				}
			}
			if (y > 0) {
				int id = 255 & overlayIds[x][y - 1];
				if (id > 0) {
					LocConfig neighbour = locManager.getResource(-120, id - 1);
					if (~neighbour.transformId != 0) {
						byte nShape = shapes[x][y - 1];
						byte nRotation = rotations[x][-1 + y];
						if (neighbour.blendEdges) {
							int idx = 2;
							int k = nRotation * 2 + 4;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							// The three vertices along the neighbour's far edge (its rotated slots
							// 4, 5 and 6) map onto this tile's slots 2, 1 and 0. A vertex is only
							// taken if the neighbour's colorShift is at least the slot's current
							// priority. A higher priority replaces the direction bits with 32, and
							// an equal one adds 32 to them.
							for (int k2 = 0; k2 < 3; k2++) {
								idx = 7 & idx;
								k = 7 & k;
								if (OverlayVertexMask.values[nShape][k] && neighbour.colorShift >= BlendPriorities.values[idx]) {
									BlendTextures.values[idx] = neighbour.transformId;
									BlendColors.values[idx] = settingValue;
									BlendAnimations.values[idx] = neighbour.animationId;
									BlendFades.values[idx] = neighbour.fadeDuration;
									if (neighbour.colorShift != BlendPriorities.values[idx]) {
										BlendDirections.values[idx] = 32;
									} else {
										BlendDirections.values[idx] = BitOps.bitOr(BlendDirections.values[idx], 32);
									}
									BlendPriorities.values[idx] = neighbour.colorShift;
								}
								idx--;
								k++;
							}
							// Where this tile's own shape does not cover the shared side,
							// edgeFlags[0] copies the neighbour's mask for its facing side,
							// (nRotation + 2) & 3.
							if (!shapeMask[3 & rotation]) {
								edgeFlags[0] = BlendEdgeMasks.values[nShape][Bits.bitAnd(nRotation + 2, 3)];
							}
						} else if (!shapeMask[3 & rotation]) {
							edgeFlags[0] = StateFlag.flagTable[nShape][Bits.bitAnd(2 - -nRotation, 3)];
						}
					}
				}
			}
			if (-1 + sizeY > y) {
				int id = overlayIds[x][y + 1] & 255;
				if (id > 0) {
					LocConfig neighbour = locManager.getResource(-117, id - 1);
					if (~neighbour.transformId != 0) {
						byte nShape = shapes[x][1 + y];
						int nRotation = rotations[x][1 + y];
						if (!neighbour.blendEdges) {
							if (!shapeMask[3 & 2 + rotation]) {
								boolean[] edges = StateFlag.flagTable[nShape];
								edgeFlags[2] = edges[Bits.bitAnd(nRotation, 3)];
							}
						} else {
							// The neighbour toward y + 1 works the same way: its slots 2, 1 and 0
							// map onto this tile's slots 4, 5 and 6, with direction bit 16.
							int k = 4;
							int k2 = 2 - -(nRotation * 2);
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							for (int k3 = 0; k3 < 3; k3++) {
								k = 7 & k;
								k2 &= 7;
								if (OverlayVertexMask.values[nShape][k2] && BlendPriorities.values[k] <= neighbour.colorShift) {
									BlendTextures.values[k] = neighbour.transformId;
									BlendColors.values[k] = settingValue;
									BlendAnimations.values[k] = neighbour.animationId;
									BlendFades.values[k] = neighbour.fadeDuration;
									if (neighbour.colorShift == BlendPriorities.values[k]) {
										BlendDirections.values[k] = BitOps.bitOr(BlendDirections.values[k], 16);
									} else {
										BlendDirections.values[k] = 16;
									}
									BlendPriorities.values[k] = neighbour.colorShift;
								}
								k++;
								k2--;
							}
							if (!shapeMask[2 - -rotation & 3]) {
								edgeFlags[2] = BlendEdgeMasks.values[nShape][Bits.bitAnd(3, nRotation)];
							}
						}
					}
				}
			}
			if (x > 0) {
				int id = 255 & overlayIds[x - 1][y];
				if (id > 0) {
					LocConfig neighbour = locManager.getResource(-122, -1 + id);
					if (neighbour.transformId != -1) {
						byte nShape = shapes[x - 1][y];
						byte nRotation = rotations[x - 1][y];
						if (!neighbour.blendEdges) {
							if (!shapeMask[rotation + 3 & 3]) {
								edgeFlags[3] = StateFlag.flagTable[nShape][Bits.bitAnd(3, 1 - -nRotation)];
							}
						} else {
							// The neighbour toward x - 1 maps its slots 4, 3 and 2 onto this
							// tile's slots 6, 7 and 0, with direction bit 8.
							int idx = 6;
							int k = 4 + 2 * nRotation;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							for (int k2 = 0; k2 < 3; k2++) {
								idx = 7 & idx;
								k &= 7;
								if (OverlayVertexMask.values[nShape][k] && neighbour.colorShift >= BlendPriorities.values[idx]) {
									BlendTextures.values[idx] = neighbour.transformId;
									BlendColors.values[idx] = settingValue;
									BlendAnimations.values[idx] = neighbour.animationId;
									BlendFades.values[idx] = neighbour.fadeDuration;
									if (BlendPriorities.values[idx] != neighbour.colorShift) {
										BlendDirections.values[idx] = 8;
									} else {
										BlendDirections.values[idx] = BitOps.bitOr(BlendDirections.values[idx], 8);
									}
									BlendPriorities.values[idx] = neighbour.colorShift;
								}
								idx++;
								k--;
							}
							if (!shapeMask[3 & rotation + 3]) {
								edgeFlags[3] = BlendEdgeMasks.values[nShape][Bits.bitAnd(1 + nRotation, 3)];
							}
						}
					}
				}
			}
			if (x < sizeX - 1) {
				int id = 255 & overlayIds[x + 1][y];
				if (id > 0) {
					LocConfig neighbour = locManager.getResource(-116, id - 1);
					if (~neighbour.transformId != 0) {
						byte nShape = shapes[x + 1][y];
						byte nRotation = rotations[x + 1][y];
						if (neighbour.blendEdges) {
							// The neighbour toward x + 1 maps its slots 6, 7 and 0 onto this
							// tile's slots 4, 3 and 2, with direction bit 4.
							int idx = 4;
							int k = 6 + nRotation * 2;
							int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, neighbour, renderer);
							for (int k2 = 0; k2 < 3; k2++) {
								k &= 7;
								idx &= 7;
								if (OverlayVertexMask.values[nShape][k] && BlendPriorities.values[idx] <= neighbour.colorShift) {
									BlendTextures.values[idx] = neighbour.transformId;
									BlendColors.values[idx] = settingValue;
									BlendAnimations.values[idx] = neighbour.animationId;
									BlendFades.values[idx] = neighbour.fadeDuration;
									if (BlendPriorities.values[idx] != neighbour.colorShift) {
										BlendDirections.values[idx] = 4;
									} else {
										BlendDirections.values[idx] = BitOps.bitOr(BlendDirections.values[idx], 4);
									}
									BlendPriorities.values[idx] = neighbour.colorShift;
								}
								idx--;
								k++;
							}
							if (!shapeMask[1 - -rotation & 3]) {
								edgeFlags[1] = BlendEdgeMasks.values[nShape][Bits.bitAnd(nRotation + 3, 3)];
							}
						} else if (!shapeMask[3 & rotation + 1]) {
							edgeFlags[1] = StateFlag.flagTable[nShape][Bits.bitAnd(3 + nRotation, 3)];
						}
					}
				}
			}
			if (overlay != null) {
				int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, overlay, renderer);
				if (overlay.blendEdges) {
					// The tile's own blending overlay is applied last, with direction bit 2, to
					// every one of its overlay vertices. Vertex k lands in slot (k - 2 * rotation)
					// & 7.
					for (int k = 0; k < 8; k++) {
						int idx = 7 & k - 2 * rotation;
						if (OverlayVertexMask.values[shape][k] && overlay.colorShift >= BlendPriorities.values[idx]) {
							BlendTextures.values[idx] = overlay.transformId;
							BlendColors.values[idx] = settingValue;
							BlendAnimations.values[idx] = overlay.animationId;
							BlendFades.values[idx] = overlay.fadeDuration;
							if (BlendPriorities.values[idx] != overlay.colorShift) {
								BlendDirections.values[idx] = 2;
							} else {
								BlendDirections.values[idx] = BitOps.bitOr(BlendDirections.values[idx], 2);
							}
							BlendPriorities.values[idx] = overlay.colorShift;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.N(" + (overlayIds != null ? "{...}" : "null") + ',' + y + ',' + (renderer != null ? "{...}" : "null") + ',' + (shapes != null ? "{...}" : "null") + ',' + (overlay != null ? "{...}" : "null")
					+ ',' + x + ',' + shape + ',' + (edgeFlags != null ? "{...}" : "null") + ',' + rotation + ',' + sizeX + ',' + sizeY + ',' + unused + ',' + (rotations != null ? "{...}" : "null") + ',' + (underlay != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearSprites(int unused) {
		sprites = null;
	}

	/**
	 * Computes a colour per tile by averaging underlay hue, saturation, luminance and chroma over
	 * a square window, using running row and column sums so each tile costs constant time. Each
	 * plane is then built through the chosen geometry path and its tile arrays are released.
	 * landscape and landscape2 reach only plane 0.
	 */
	final void prepareTileShading(RenderContext3 renderer, Landscape landscape, int mode, Landscape landscape2) {
		try {
			// The static row accumulators are shared across calls and reallocated only when sizeY
			// changes.
			if (ArraySorter.hueSums == null || sizeY != ArraySorter.hueSums.length) {
				ShadingSaturation.values = new int[sizeY];
				ArraySorter.hueSums = new int[sizeY];
				ShadingChroma.values = new int[sizeY];
				ShadingLuminance.values = new int[sizeY];
				ShadingCounts.values = new int[sizeY];
			}
			int[][] shading = new int[sizeX][sizeY];
			for (int plane = 0; plane < planes; plane++) {
				for (int y = 0; y < sizeY; y++) {
					ArraySorter.hueSums[y] = 0;
					ShadingSaturation.values[y] = 0;
					ShadingLuminance.values[y] = 0;
					ShadingChroma.values[y] = 0;
					ShadingCounts.values[y] = 0;
				}
				// sliding 11x11 window average of the underlay colours
				for (int x = -5; x < sizeX; x++) {
					for (int y = 0; sizeY > y; y++) {
						int ahead = 5 + x;
						if (ahead < sizeX) {
							int underlayValue = 255 & underlayIds[plane][ahead][y];
							if (underlayValue > 0) {
								TextureDefinition underlay = textureLoader.getTextureDefinition(-1 + underlayValue, (byte) 120);
								ArraySorter.hueSums[y] += underlay.hueOffset;
								ShadingSaturation.values[y] += underlay.saturation;
								ShadingLuminance.values[y] += underlay.luminance;
								ShadingChroma.values[y] += underlay.chroma;
								ShadingCounts.values[y]++;
							}
						}
						int behind = -5 + x;
						if (behind >= 0) {
							int underlayValue = 255 & underlayIds[plane][behind][y];
							if (underlayValue > 0) {
								TextureDefinition underlay = textureLoader.getTextureDefinition(underlayValue - 1, (byte) 120);
								ArraySorter.hueSums[y] -= underlay.hueOffset;
								ShadingSaturation.values[y] -= underlay.saturation;
								ShadingLuminance.values[y] -= underlay.luminance;
								ShadingChroma.values[y] -= underlay.chroma;
								ShadingCounts.values[y]--;
							}
						}
					}
					if (x >= 0) {
						int sumHue = 0;
						int sumSat = 0;
						int sumLum = 0;
						int sumChroma = 0;
						int count = 0;
						// The same sliding step down the rows sums the column totals over rows y -
						// 4 to y + 5, giving the window total for tile (x,y).
						for (int y = -5; y < sizeY; y++) {
							int ahead = 5 + y;
							if (ahead < sizeY) {
								count += ShadingCounts.values[ahead];
								sumHue += ArraySorter.hueSums[ahead];
								sumSat += ShadingSaturation.values[ahead];
								sumLum += ShadingLuminance.values[ahead];
								sumChroma += ShadingChroma.values[ahead];
							}
							int behind = -5 + y;
							if (behind >= 0) {
								sumSat -= ShadingSaturation.values[behind];
								sumLum -= ShadingLuminance.values[behind];
								sumHue -= ArraySorter.hueSums[behind];
								count -= ShadingCounts.values[behind];
								sumChroma -= ShadingChroma.values[behind];
							}
							// Tiles whose window has no underlays, or a chroma total of 0, keep
							// shading 0; this also prevents a division by zero. Hue is sumHue *
							// 256 / sumChroma, and saturation and luminance are plain means over
							// count.
							if (y >= 0 && sumChroma > 0 && count > 0) {
								shading[x][y] = HslUtil.computeHsl(sumHue * 256 / sumChroma, 87, sumSat / count, sumLum / count);
							}
						}
					}
				}
				if (GraphicsOptions.smoothTiles) {
					buildTileModel(ObjectDefinition6.landscapes[plane], plane, shading, plane == 0 ? landscape : null, mode ^ 0xffffff89, renderer, plane == 0 ? landscape2 : null);
				} else {
					renderTileGeometry(renderer, shading, ObjectDefinition6.landscapes[plane], plane == 0 ? landscape : null, plane, 97, plane != 0 ? null : landscape2);
				}
				// The plane's tile data is released once it has been turned into geometry, so any
				// later call that reads these arrays for this plane throws.
				underlayIds[plane] = (byte[][]) null;
				overlayIds[plane] = (byte[][]) null;
				tileShapes[plane] = (byte[][]) null;
				tileRotations[plane] = (byte[][]) null;
			}
			if (!readOnly) {
				if (GroundLighting.mode != 0) {
					Viewport.refreshScreen();
				}
				if (TerrainOptions.detailed) {
					MinimapRenderer.computeTileShapes();
				}
			}
			if (mode != 1) {
				sizeY = -70;
			}
			for (int plane = 0; planes > plane; plane++) {
				ObjectDefinition6.landscapes[plane].clearTiles();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.T(" + (renderer != null ? "{...}" : "null") + ',' + (landscape != null ? "{...}" : "null") + ',' + mode + ',' + (landscape2 != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Decodes a full 64 by 64 block for planes startPlane upward and places it unrotated at
	 * (baseX, baseY). Lower planes are not read, so the stream must start at startPlane's data.
	 * When the grid is not readOnly, collision is first cleared on four planes, so collisionMaps
	 * needs at least four entries.
	 */
	final void loadTileBlock(int offX, int startPlane, int baseX, CollisionMap[] collisionMaps, ByteBuffer buffer, int offY, int baseY) {
		try {
			if (!readOnly) {
				for (int p = 0; p < 4; p++) {
					CollisionMap collisionMap = collisionMaps[p];
					for (int tx = 0; tx < 64; tx++) {
						for (int ty = 0; ty < 64; ty++) {
							int x = baseX + tx;
							int y = ty + baseY;
							if (x >= 0 && x < sizeX && ~y <= -1 && ~y > ~sizeY) {
								collisionMap.clearBlocked(y, (byte) 102, x);
							}
						}
					}
				}
			}
			// World coordinates passed to readTileData pair the offsets crosswise: offY with the x
			// axis and offX with the y axis. readTileData uses them only for derived ground
			// heights.
			int worldA = offY + baseX;
			int worldB = offX + baseY;
			for (int plane = startPlane; plane < planes; plane++) {
				for (int tx = 0; tx < 64; tx++) {
					for (int ty = 0; ty < 64; ty++) {
						readTileData(0, 0, ty + worldB, worldA + tx, baseX + tx, buffer, 0, ty + baseY, 0, plane, false);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.L(" + offX + ',' + startPlane + ',' + baseX + ',' + (collisionMaps != null ? "{...}" : "null") + ',' + (buffer != null ? "{...}" : "null") + ',' + offY + ',' + baseY + ')');
		}
	}

	/**
	 * Adds deltas[x][y] to every corner height of one plane, over (sizeX + 1) by (sizeY + 1)
	 * entries; deltas must be at least that size.
	 */
	final void addHeights(int plane, int[][] deltas, byte unused) {
		try {
			if (unused <= 22) {
				shapeOffsetY = null;
			}
			int[][] target = heights[plane];
			for (int x = 0; x < sizeX + 1; x++) {
				for (int y = 0; sizeY - -1 > y; y++) {
					target[x][y] += deltas[x][y];
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.Q(" + plane + ',' + (deltas != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/**
	 * Returns true straight away when enabled equals renderer.isBusy(). Otherwise, a request to
	 * enable is turned into a disable when the renderer is not dirty, and a request to disable
	 * first calls prepare(). Only that downgraded request returns false. The other paths store 1
	 * or 0 in the settings toggle, send the pending packet and return true.
	 */
	static final boolean setFullscreen(boolean enabled, int mode) {
		if (mode != 1) {
			sprites = null;
		}
		boolean busy = BaseDefinition.renderer.isBusy();
		if (!enabled != busy) {
			return true;
		}
		if (enabled) {
			if (!BaseDefinition.renderer.isDirty()) {
				enabled = false;
			}
		} else {
			BaseDefinition.renderer.prepare();
		}
		if (enabled != !busy) {
			return false;
		}
		ClientHolder.settings.applyState(ClientHolder.settings.toggleSetting, !enabled ? 0 : 1, 7);
		AnimatedLocation.sendPendingPacket((byte) 83);
		return true;
	}

	/**
	 * Reads one tile's opcodes, ending at opcode 0 (derived height) or opcode 1 (explicit height
	 * byte). Opcodes 2 to 49 carry an overlay byte, 50 to 81 set a tile flag and anything higher
	 * sets the underlay. mode is the rotation: it picks the corner that gets the height and is
	 * added to overlay rotations. When skip is true only heights are stored.
	 */
	private final void readTileData(int dx, int mode, int worldX, int worldY, int x, ByteBuffer buffer, int minX, int y, int dy, int plane, boolean skip) {
		try {
			if (mode != 1) {
				if (mode != 2) {
					if (mode == 3) {
						dx = 1;
					}
				} else {
					dx = 1;
					dy = 1;
				}
			} else {
				dy = 1;
			}
			// Out-of-range tiles still consume their bytes so the stream stays in step: opcode 1
			// and opcodes 2 to 49 each own one data byte.
			if (x < minX || sizeX <= x || y < 0 || sizeY <= y) {
				for (;;) {
					int opcode = buffer.readUnsignedByte(-36);
					if (opcode == 0) {
						break;
					}
					if (opcode == 1) {
						buffer.readUnsignedByte(-109);
						break;
					}
					if (opcode <= 49) {
						buffer.readUnsignedByte(-40);
					}
				}
			} else {
				if (!readOnly && !skip) {
					WorldData.tileFlags[plane][x][y] = 0;
				}
				// 0: derived height, 1: explicit height, 2..49: overlay, 50..81: settings, above: underlay
				for (;;) {
					int opcode = buffer.readUnsignedByte(-111);
					if (opcode == 0) {
						if (!readOnly) {
							if (plane != 0) {
								// Derived heights on upper planes sit 960 below the plane beneath.
								// On plane 0 they come from ZoneConfig.computeHeight at offset
								// world coordinates, scaled by -32, since -h * 8 << 2 is -32h.
								heights[plane][dx + x][y + dy] = -960 + heights[plane - 1][x - -dx][dy + y];
							} else {
								heights[0][x + dx][y + dy] = -ZoneConfig.computeHeight(556238 - -worldX, (byte) -10, worldY + 932731) * 8 << 2;
							}
						} else {
							heights[0][x - -dx][dy + y] = 0;
						}
						break;
					}
					if (opcode == 1) {
						int height = buffer.readUnsignedByte(minX + -91);
						if (readOnly) {
							// readOnly grids always write plane 0 and store +32 per step. For
							// example, byte 5 gives 160, where the non-readOnly ground plane would
							// store -160.
							heights[0][x + dx][y + dy] = height * 8 << 2;
						} else {
							// An encoded height of 1 is treated as 0.
							if (height == 1) {
								height = 0;
							}
							if (plane != 0) {
								heights[plane][x + dx][y + dy] = heights[plane - 1][x + dx][dy + y] + -(height * 8 << 2);
							} else {
								heights[0][x - -dx][y + dy] = -height * 8 << 2;
							}
						}
						break;
					}
					if (opcode <= 49) {
						if (skip) {
							buffer.readUnsignedByte(-82 + minX);
						} else {
							overlayIds[plane][x][y] = buffer.readByte((byte) -114);
							// Four opcodes share each shape, and their low two bits add to the
							// rotation. Opcode 15 gives shape (15 - 2) / 4 = 3 and rotation (13 +
							// mode) & 3.
							tileShapes[plane][x][y] = (byte) ((opcode + -2) / 4);
							tileRotations[plane][x][y] = (byte) Bits.bitAnd(3, mode + (-2 + opcode));
						}
					} else if (opcode <= 81) {
						if (!readOnly && !skip) {
							// Opcodes 50 to 81 store tile flags 1 to 32.
							WorldData.tileFlags[plane][x][y] = (byte) (-49 + opcode);
						}
					} else if (!skip) {
						// Opcodes above 81 store underlay ids starting at 1, so 0 still means
						// none.
						underlayIds[plane][x][y] = (byte) (-81 + opcode);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.O(" + dx + ',' + mode + ',' + worldX + ',' + worldY + ',' + x + ',' + (buffer != null ? "{...}" : "null") + ',' + minX + ',' + y + ',' + dy + ',' + plane + ',' + skip + ')');
		}
	}

	/**
	 * Marks blocked collision for tiles with flag bit 1, then creates one height map per plane
	 * from heights. When a shading set is given and covers the plane, it is passed as the second
	 * grid; otherwise heights is passed again.
	 */
	final void buildTileMeshes(RenderContext3 renderer, CollisionMap[] collisionMaps, int[][][] shading, int unused) {
		try {
			if (!readOnly) {
				for (int plane = 0; plane < 4; plane++) {
					for (int x = 0; x < sizeX; x++) {
						for (int y = 0; y < sizeY; y++) {
							if ((WorldData.tileFlags[plane][x][y] & 1) != 0) {
								int targetPlane = plane;
								// When plane 1's flag at this tile has bit 2 set, blocking at any
								// plane moves one plane down. A block on plane 0 then becomes
								// plane -1 and is dropped.
								if ((2 & WorldData.tileFlags[1][x][y]) != 0) {
									targetPlane--;
								}
								if (targetPlane >= 0) {
									collisionMaps[targetPlane].setBlocked(x, y, -71);
								}
							}
						}
					}
				}
			}
			for (int plane = 0; planes > plane; plane++) {
				int flags = 0;
				int extraFlags = 0;
				if (!readOnly) {
					if (TerrainOptions.detailed) {
						flags |= 2;
					}
					if (DetailSettings.enabled) {
						extraFlags |= 8;
					}
					if (GroundLighting.mode != 0) {
						// The single | evaluates both sides; bit 16 is added for plane 0, or for
						// every plane when allPlanes is set.
						if (BlendColors.allPlanes | plane == 0) {
							extraFlags |= 16;
						}
						flags |= 1;
					}
				}
				if (TerrainOptions.detailed) {
					extraFlags |= 7;
				}
				if (!GroundSettings.enabled) {
					extraFlags |= 32;
				}
				// ~plane > ~shading.length is plane < shading.length.
				int[][] target = shading != null && ~plane > ~shading.length ? shading[plane] : heights[plane];
				InterfaceTemplateLoader.setRegion(plane, renderer.createHeightMap(sizeX, sizeY, heights[plane], target, 512, flags, extraFlags));
			}
			if (unused != -2002) {
				getNativeLibraryName(null, (byte) -106);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.W(" + (renderer != null ? "{...}" : "null") + ',' + (collisionMaps != null ? "{...}" : "null") + ',' + (shading != null ? "{...}" : "null") + ',' + unused + ')');
		}
	}

	/**
	 * Removes the entity from the first of six singly linked lists that contains it. The lists are
	 * searched as: slot 0 of the ModelCache2, ItemDefinition and TextureLoader2 heads, then slot 1
	 * of each. The dirty flag is set only when a node is unlinked. Only the first match is
	 * removed, and null input does nothing.
	 */
	static final void unlinkEntity(SceneEntity3 entity) {
		if (entity != null) {
			for (int slot = 0; slot < 2; slot++) {
				SceneEntity3 prev = null;
				for (SceneEntity3 cur = ModelCache2.sceneEntities[slot]; cur != null; cur = cur.next) {
					if (cur == entity) {
						if (prev != null) {
							prev.next = cur.next;
						} else {
							ModelCache2.sceneEntities[slot] = cur.next;
						}
						ArrayAllocator.dirty = true;
						return;
					}
					prev = cur;
				}
				SceneEntity3 prev2 = null;
				for (SceneEntity3 cur = ItemDefinition.sceneEntities[slot]; cur != null; cur = cur.next) {
					if (cur == entity) {
						if (prev2 != null) {
							prev2.next = cur.next;
						} else {
							ItemDefinition.sceneEntities[slot] = cur.next;
						}
						ArrayAllocator.dirty = true;
						return;
					}
					prev2 = cur;
				}
				SceneEntity3 prev3 = null;
				for (SceneEntity3 cur = TextureLoader2.sceneEntities[slot]; cur != null; cur = cur.next) {
					if (cur == entity) {
						if (prev3 != null) {
							prev3.next = cur.next;
						} else {
							TextureLoader2.sceneEntities[slot] = cur.next;
						}
						ArrayAllocator.dirty = true;
						return;
					}
					prev3 = cur;
				}
			}
		}
	}

	/**
	 * heights and tileFlagsGrid have one extra entry per axis for the far corners; the per-tile
	 * arrays are sizeX by sizeY.
	 */
	TileGrid(int planes, int sizeX, int sizeY, boolean lowMemory, ResourceLoader resourceLoader, TextureDefinitionLoader textureLoader) {
		try {
			this.planes = planes;
			this.sizeY = sizeY;
			this.textureLoader = textureLoader;
			this.readOnly = lowMemory;
			this.sizeX = sizeX;
			locManager = resourceLoader;
			heights = new int[this.planes][this.sizeX + 1][1 + this.sizeY];
			tileShapes = new byte[this.planes][this.sizeX][this.sizeY];
			tileRotations = new byte[this.planes][this.sizeX][this.sizeY];
			overlayIds = new byte[this.planes][this.sizeX][this.sizeY];
			tileFlagsGrid = new byte[this.planes][this.sizeX - -1][1 + this.sizeY];
			underlayIds = new byte[this.planes][this.sizeX][this.sizeY];
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.<init>(" + planes + ',' + sizeX + ',' + sizeY + ',' + lowMemory + ',' + (resourceLoader != null ? "{...}" : "null") + ',' + (textureLoader != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Builds blended tile geometry for one plane. For each tile it picks the diagonal of flat
	 * tiles, gathers neighbour blending with blendNeighbourColors and chooses plain, blended or
	 * split triangle tables. Triangles are split at flagged edges, and every vertex gets colour,
	 * texture and height difference. The result goes to landscape.buildTileColors.
	 */
	private final void buildTileModel(Landscape landscape, int plane, int[][] shading, Landscape landscape2, int unused, RenderContext3 renderer, Landscape landscape3) {
		try {
			byte[][] shapes = tileShapes[plane];
			byte[][] rotations = tileRotations[plane];
			byte[][] underlayIdsPlane = underlayIds[plane];
			byte[][] overlayIdsPlane = overlayIds[plane];
			for (int x = 0; x < sizeX; x++) {
				// On the last column and row the next coordinate is clamped to the tile itself, so
				// neighbour lookups stay in range.
				int nextX = -1 + sizeX <= x ? x : x + 1;
				for (int y = 0; y < sizeY; y++) {
					int nextY = -1 + sizeY > y ? y + 1 : y;
					if (~AreaFilter.areaId == 0 || TileReachability.isTileReachable(y, -26, x, plane, AreaFilter.areaId)) {
						boolean translucent = false;
						boolean overlayFlag = false;
						boolean[] edgeFlags = new boolean[4];
						byte shape = shapes[x][y];
						byte rotation = rotations[x][y];
						int overlayRaw = 255 & overlayIdsPlane[x][y];
						int underlayRaw = 255 & underlayIdsPlane[x][y];
						int ulNextY = underlayIdsPlane[x][nextY] & 255;
						int ulNextXY = 255 & underlayIdsPlane[nextX][nextY];
						int ulNextX = 255 & underlayIdsPlane[nextX][y];
						if (overlayRaw != 0 || underlayRaw != 0) {
							LocConfig overlay = overlayRaw != 0 ? locManager.getResource(-124, overlayRaw - 1) : null;
							TextureDefinition underlay = underlayRaw != 0 ? textureLoader.getTextureDefinition(-1 + underlayRaw, (byte) 121) : null;
							if (shape == 0 && overlay == null) {
								shape = 12;
							}
							LocConfig originalOverlay = overlay;
							if (overlay != null) {
								if (~overlay.transformId == 0 && overlay.headIconId == -1) {
									originalOverlay = overlay;
									overlay = null;
								} else if (underlay != null && shape != 0) {
									overlayFlag = overlay.blendEdges;
								}
							}
							// pick the diagonal of a flat tile that best follows the underlay and the terrain
							if ((shape == 0 || shape == 12) && x > 0 && y > 0 && x < sizeX && sizeY > y) {
								int sumA = 0;
								int sumB = 0;
								int cntA = 0 + (underlayIdsPlane[nextX][nextY] == underlayRaw ? 1 : -1);
								int cntB = sumB + (underlayRaw == underlayIdsPlane[nextX][-1 + y] ? 1 : -1);
								int sumC = 0;
								int cntC = sumA + (underlayRaw != underlayIdsPlane[-1 + x][-1 + y] ? -1 : 1);
								if (underlayRaw == underlayIdsPlane[x][y - 1]) {
									cntB++;
									cntC++;
								} else {
									cntB--;
									cntC--;
								}
								int cntD = sumC + (underlayRaw != underlayIdsPlane[-1 + x][nextY] ? -1 : 1);
								if (underlayRaw == underlayIdsPlane[nextX][y]) {
									cntA++;
									cntB++;
								} else {
									cntB--;
									cntA--;
								}
								if (underlayRaw != underlayIdsPlane[x][nextY]) {
									cntD--;
									cntA--;
								} else {
									cntA++;
									cntD++;
								}
								if (underlayIdsPlane[-1 + x][y] == underlayRaw) {
									cntD++;
									cntC++;
								} else {
									cntD--;
									cntC--;
								}
								int diffX = cntC - cntA;
								if (diffX < 0) {
									diffX = -diffX;
								}
								int diffY = -cntD + cntB;
								if (diffY < 0) {
									diffY = -diffY;
								}
								if (diffX == diffY) {
									diffX = landscape.getHeightAt(1, x, y) + -landscape.getHeightAt(1, nextX, nextY);
									diffY = landscape.getHeightAt(1, nextX, y) + -landscape.getHeightAt(1, x, nextY);
									if (diffX < 0) {
										diffX = -diffX;
									}
									if (diffY < 0) {
										diffY = -diffY;
									}
								}
								rotation = diffX < diffY ? (byte) 1 : (byte) 0;
							}
							// Resets all 13 blend slots to priority -1 and direction 1. A slot
							// still at -1 has no blend, and two corners both at 1 share a bit.
							for (int k = 0; k < 13; k++) {
								BlendPriorities.values[k] = -1;
								BlendDirections.values[k] = 1;
							}
							boolean[] shapeMask = overlay != null && overlay.blendEdges ? BlendEdgeMasks.values[shape] : StateFlag.flagTable[shape];
							blendNeighbourColors(overlayIdsPlane, y, renderer, shapes, overlay, x, shape, edgeFlags, rotation, sizeX, sizeY, 40, rotations, underlay);
							// Per-vertex colours are needed only when some vertex's colour can
							// differ from its texture: an overlay whose head icon differs from its
							// transform, or a blended slot with a distinct colour.
							int needColors = overlay != null && overlay.headIconId != overlay.transformId ? 1 : 0;
							if (needColors == 0) {
								for (int k = 0; k < 8; k++) {
									if (BlendPriorities.values[k] >= 0 && BlendTextures.values[k] != BlendColors.values[k]) {
										needColors = 1;
										break;
									}
								}
							}
							// An uncovered side is flagged when its two end corners share no
							// contributor bits. Side 1 uses slots 2 and 4: if corner 2 came only
							// from the right neighbour (bit 4) and corner 4 only from the diagonal
							// one (bit 128), their AND is 0.
							if (!shapeMask[rotation + 1 & 3]) {
								edgeFlags[1] = BoolOps.orBoolean(edgeFlags[1], Bits.bitAnd(BlendDirections.values[2], BlendDirections.values[4]) == 0);
							}
							if (!shapeMask[rotation + 3 & 3]) {
								edgeFlags[3] = BoolOps.orBoolean(edgeFlags[3], Bits.bitAnd(BlendDirections.values[0], BlendDirections.values[6]) == 0);
							}
							if (!shapeMask[3 & rotation]) {
								edgeFlags[0] = BoolOps.orBoolean(edgeFlags[0], Bits.bitAnd(BlendDirections.values[0], BlendDirections.values[2]) == 0);
							}
							if (!shapeMask[3 & 2 - -rotation]) {
								edgeFlags[2] = BoolOps.orBoolean(edgeFlags[2], Bits.bitAnd(BlendDirections.values[6], BlendDirections.values[4]) == 0);
							}
							// A flat tile with exactly two adjacent flagged sides becomes shape 13
							// (from 0) or 14 (from 12), with a rotation that puts the cut on those
							// sides. Their flags are then cleared so they are not split again.
							if (!overlayFlag && (shape == 0 || shape == 12)) {
								if (edgeFlags[0] && !edgeFlags[1] && !edgeFlags[2] && edgeFlags[3]) {
									rotation = 0;
									edgeFlags[3] = false;
									edgeFlags[0] = false;
									shape = shape != 0 ? (byte) 14 : (byte) 13;
								} else if (edgeFlags[0] && edgeFlags[1] && !edgeFlags[2] && !edgeFlags[3]) {
									rotation = 3;
									shape = shape != 0 ? (byte) 14 : (byte) 13;
									edgeFlags[1] = false;
									edgeFlags[0] = false;
								} else if (!edgeFlags[0] && edgeFlags[1] && edgeFlags[2] && !edgeFlags[3]) {
									rotation = 2;
									edgeFlags[2] = false;
									edgeFlags[1] = false;
									shape = shape != 0 ? (byte) 14 : (byte) 13;
								} else if (!edgeFlags[0] && !edgeFlags[1] && edgeFlags[2] && edgeFlags[3]) {
									rotation = 1;
									edgeFlags[3] = false;
									edgeFlags[2] = false;
									shape = shape != 0 ? (byte) 14 : (byte) 13;
								}
							}
							// With no flagged side and no blending overlay the plain tables are
							// used. faceA stays null there, which is safe only because every faceA
							// access below is reached after a true edgeFlags test.
							int flatFlag = !overlayFlag && !edgeFlags[0] && !edgeFlags[2] && !edgeFlags[1] && !edgeFlags[3] ? 1 : 0;
							int[] faceA = null;
							int overlayCount;
							int[] faceB;
							int underlayCount;
							int[] faceC;
							int[] faceD;
							if (flatFlag != 0) {
								overlayCount = overlay != null ? SceneEntity3.plainOverlayCounts[shape] : 0;
								faceB = SceneObject2.typeTables[shape];
								underlayCount = underlay != null ? EntityMovement.directionTable[shape] : 0;
								faceC = TerrainDecoder.shapeTable[shape];
								faceD = PlainVertexC.values[shape];
							} else if (overlayFlag) {
								overlayCount = overlay != null ? BlendedOverlayCounts.values[shape] : 0;
								faceA = BlendedEdgeTriangles.values[shape];
								faceB = BlendedVertexB.values[shape];
								underlayCount = underlay == null ? 0 : BlendedUnderlayCounts.values[shape];
								faceD = PlayerMaskReader.groupSizes[shape];
								faceC = BlendedVertexA.values[shape];
							} else {
								faceB = SplitVertexB.values[shape];
								faceD = SplitVertexC.values[shape];
								faceC = ModelCache2.tileCodes[shape];
								faceA = EnvironmentSettings.rotationTable[shape];
								underlayCount = underlay == null ? 0 : SplitUnderlayCounts.values[shape];
								overlayCount = overlay != null ? OggDemuxer.coefficientTable[shape] : 0;
							}
							// Each flagged side adds one triangle, because the triangle touching
							// that side is split in two at the side's midpoint.
							int totalCount = underlayCount + overlayCount;
							if (totalCount <= 0) {
								ObjectDefinition5.fillLevelTiles(plane, x, y);
							} else {
								if (edgeFlags[0]) {
									totalCount++;
								}
								if (edgeFlags[2]) {
									totalCount++;
								}
								if (edgeFlags[1]) {
									totalCount++;
								}
								if (edgeFlags[3]) {
									totalCount++;
								}
								int vi = 0;
								int outIdx = 0;
								int vertCount = 3 * totalCount;
								int[] colors = needColors == 0 ? null : new int[vertCount];
								int[] xs = new int[vertCount];
								int[] ys = new int[vertCount];
								int[] transforms = new int[vertCount];
								int[] animations = new int[vertCount];
								int[] fades = new int[vertCount];
								int[] heightA = landscape3 != null ? new int[vertCount] : null;
								int[] heightB = landscape3 == null && landscape2 == null ? null : new int[vertCount];
								int transformIdHead = -1;
								int animationHead = -1;
								int fadeHead = 256;
								if (overlay != null) {
									transformIdHead = overlay.transformId;
									animationHead = overlay.animationId;
									fadeHead = overlay.fadeDuration;
									int settingValue = InterfaceTemplateLoader.resolveSettingValue(0, overlay, renderer);
									for (int k = 0; overlayCount > k; k++) {
										int faceIdx;
										// 3 & -rotation maps tile side 0 into the shape's
										// unrotated frame. If faceA names this triangle as the one
										// on that side, it becomes (C, 1, D) and (1, B, D), where
										// vertex 1 is the midpoint of that side.
										if (edgeFlags[3 & -rotation] && faceA[0] == vi) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 1;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 1;
											TriangleBuffer.vertices[4] = faceB[vi];
											TriangleBuffer.vertices[5] = faceD[vi];
											faceIdx = 6;
										} else if (edgeFlags[-rotation + 2 & 3] && vi == faceA[2]) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 5;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 5;
											TriangleBuffer.vertices[4] = faceB[vi];
											faceIdx = 6;
											TriangleBuffer.vertices[5] = faceD[vi];
										} else if (edgeFlags[3 & -rotation + 1] && vi == faceA[1]) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 3;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 3;
											TriangleBuffer.vertices[4] = faceB[vi];
											faceIdx = 6;
											TriangleBuffer.vertices[5] = faceD[vi];
										} else if (edgeFlags[3 & 3 - rotation] && vi == faceA[3]) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 7;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 7;
											TriangleBuffer.vertices[4] = faceB[vi];
											TriangleBuffer.vertices[5] = faceD[vi];
											faceIdx = 6;
										} else {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = faceB[vi];
											TriangleBuffer.vertices[2] = faceD[vi];
											faceIdx = 3;
										}
										vi++;
										for (int j = 0; faceIdx > j; j++) {
											int vertex = TriangleBuffer.vertices[j];
											// rotatedVertex is the vertex's blend slot in tile
											// space: vertex 2 under rotation 1 lands in slot 0 at
											// (0,0).
											int rotatedVertex = 7 & -(2 * rotation) + vertex;
											int ox = shapeOffsetX[vertex];
											int oy = shapeOffsetY[vertex];
											int dxv;
											int dyv;
											if (rotation != 1) {
												if (rotation != 2) {
													if (rotation != 3) {
														dxv = ox;
														dyv = oy;
													} else {
														dyv = ox;
														dxv = -oy + 512;
													}
												} else {
													dxv = -ox + 512;
													dyv = 512 + -oy;
												}
											} else {
												dxv = oy;
												dyv = -ox + 512;
											}
											xs[outIdx] = dxv;
											ys[outIdx] = dyv;
											if (heightA != null && OverlayVertexMask.values[shape][vertex]) {
												int px = dxv + (x << 9);
												int py = (y << 9) - -dyv;
												heightA[outIdx] = landscape3.interpolateHeight(py, 0, px) + -landscape.interpolateHeight(py, 0, px);
											}
											if (heightB != null) {
												if (landscape3 != null && !OverlayVertexMask.values[shape][vertex]) {
													int px = dxv + (x << 9);
													int py = (y << 9) + dyv;
													heightB[outIdx] = landscape.interpolateHeight(py, 0, px) - landscape3.interpolateHeight(py, 0, px);
												} else if (landscape2 != null && !UnderlayVertexMask.values[shape][vertex]) {
													int px = dxv + (x << 9);
													int py = (y << 9) - -dyv;
													heightB[outIdx] = landscape2.interpolateHeight(py, 0, px) - landscape.interpolateHeight(py, 0, px);
												}
											}
											// A blended neighbour value replaces the overlay's own
											// only when its priority is strictly above this
											// overlay's colorShift.
											if (vertex < 8 && BlendPriorities.values[rotatedVertex] > overlay.colorShift) {
												if (colors != null) {
													colors[outIdx] = BlendColors.values[rotatedVertex];
												}
												fades[outIdx] = BlendFades.values[rotatedVertex];
												animations[outIdx] = BlendAnimations.values[rotatedVertex];
												transforms[outIdx] = BlendTextures.values[rotatedVertex];
											} else {
												if (colors != null) {
													colors[outIdx] = settingValue;
												}
												animations[outIdx] = overlay.animationId;
												fades[outIdx] = overlay.fadeDuration;
												transforms[outIdx] = transformIdHead;
											}
											outIdx++;
										}
									}
									if (!readOnly && plane == 0) {
										PanelRenderer.setPixel(x, y, overlay.ambientColor, overlay.scaleFactor * 8, overlay.renderPriority);
									}
									if (shape != 12 && overlay.transformId != -1 && overlay.translucent) {
										translucent = true;
									}
								} else if (flatFlag != 0) {
									vi += SceneEntity3.plainOverlayCounts[shape];
								} else if (overlayFlag) {
									vi += BlendedOverlayCounts.values[shape];
								} else {
									vi += OggDemuxer.coefficientTable[shape];
								}
								if (underlay != null) {
									// A missing neighbour underlay falls back to this tile's own,
									// so corner textures never resolve id -1.
									if (ulNextY == 0) {
										ulNextY = underlayRaw;
									}
									if (ulNextXY == 0) {
										ulNextXY = underlayRaw;
									}
									if (ulNextX == 0) {
										ulNextX = underlayRaw;
									}
									TextureDefinition texture00 = textureLoader.getTextureDefinition(underlayRaw - 1, (byte) 126);
									TextureDefinition texture01 = textureLoader.getTextureDefinition(ulNextY - 1, (byte) 121);
									TextureDefinition texture11 = textureLoader.getTextureDefinition(-1 + ulNextXY, (byte) 122);
									TextureDefinition texture10 = textureLoader.getTextureDefinition(-1 + ulNextX, (byte) 124);
									for (int k = 0; underlayCount > k; k++) {
										int faceIdx;
										if (edgeFlags[3 & -rotation] && faceA[0] == vi) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 1;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 1;
											TriangleBuffer.vertices[4] = faceB[vi];
											faceIdx = 6;
											TriangleBuffer.vertices[5] = faceD[vi];
										} else if (edgeFlags[2 - rotation & 3] && faceA[2] == vi) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 5;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 5;
											TriangleBuffer.vertices[4] = faceB[vi];
											TriangleBuffer.vertices[5] = faceD[vi];
											faceIdx = 6;
										} else if (edgeFlags[1 + -rotation & 3] && faceA[1] == vi) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 3;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 3;
											TriangleBuffer.vertices[4] = faceB[vi];
											TriangleBuffer.vertices[5] = faceD[vi];
											faceIdx = 6;
										} else if (edgeFlags[3 & 3 - rotation] && faceA[3] == vi) {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = 7;
											TriangleBuffer.vertices[2] = faceD[vi];
											TriangleBuffer.vertices[3] = 7;
											TriangleBuffer.vertices[4] = faceB[vi];
											faceIdx = 6;
											TriangleBuffer.vertices[5] = faceD[vi];
										} else {
											TriangleBuffer.vertices[0] = faceC[vi];
											TriangleBuffer.vertices[1] = faceB[vi];
											faceIdx = 3;
											TriangleBuffer.vertices[2] = faceD[vi];
										}
										vi++;
										for (int j = 0; faceIdx > j; j++) {
											int vertex = TriangleBuffer.vertices[j];
											int rotatedVertex = vertex - 2 * rotation & 7;
											int ox = shapeOffsetX[vertex];
											int oy = shapeOffsetY[vertex];
											int dxv;
											int dyv;
											if (rotation != 1) {
												if (rotation == 2) {
													dyv = -oy + 512;
													dxv = 512 + -ox;
												} else if (rotation == 3) {
													dxv = 512 + -oy;
													dyv = ox;
												} else {
													dxv = ox;
													dyv = oy;
												}
											} else {
												dyv = -ox + 512;
												dxv = oy;
											}
											xs[outIdx] = dxv;
											ys[outIdx] = dyv;
											if (heightA != null && OverlayVertexMask.values[shape][vertex]) {
												int px = (x << 9) + dxv;
												int py = dyv + (y << 9);
												heightA[outIdx] = landscape3.interpolateHeight(py, 0, px) + -landscape.interpolateHeight(py, 0, px);
											}
											if (heightB != null) {
												if (landscape3 != null && !OverlayVertexMask.values[shape][vertex]) {
													int px = dxv + (x << 9);
													int py = (y << 9) - -dyv;
													heightB[outIdx] = landscape.interpolateHeight(py, 0, px) + -landscape3.interpolateHeight(py, 0, px);
												} else if (landscape2 != null && !UnderlayVertexMask.values[shape][vertex]) {
													int px = dxv + (x << 9);
													int py = dyv + (y << 9);
													heightB[outIdx] = landscape2.interpolateHeight(py, 0, px) + -landscape.interpolateHeight(py, 0, px);
												}
											}
											// For underlay vertices any blended slot wins; a
											// priority of -1 means no blend was recorded.
											if (vertex < 8 && BlendPriorities.values[rotatedVertex] >= 0) {
												if (colors != null) {
													colors[outIdx] = BlendColors.values[rotatedVertex];
												}
												fades[outIdx] = BlendFades.values[rotatedVertex];
												animations[outIdx] = BlendAnimations.values[rotatedVertex];
												transforms[outIdx] = BlendTextures.values[rotatedVertex];
											} else {
												if (overlayFlag && OverlayVertexMask.values[shape][vertex]) {
													animations[outIdx] = animationHead;
													fades[outIdx] = fadeHead;
													transforms[outIdx] = transformIdHead;
												} else if (dxv == 0 && dyv == 0) {
													transforms[outIdx] = shading[x][y];
													animations[outIdx] = texture00.overlayId;
													fades[outIdx] = texture00.scale;
												} else if (dxv == 0 && ~dyv == -513) {
													transforms[outIdx] = shading[x][nextY];
													animations[outIdx] = texture01.overlayId;
													fades[outIdx] = texture01.scale;
												} else if (dxv == 512 && dyv == 512) {
													transforms[outIdx] = shading[nextX][nextY];
													animations[outIdx] = texture11.overlayId;
													fades[outIdx] = texture11.scale;
												} else if (dxv == 512 && dyv == 0) {
													transforms[outIdx] = shading[nextX][y];
													animations[outIdx] = texture10.overlayId;
													fades[outIdx] = texture10.scale;
												} else {
													// Other points take the texture of the quadrant they
													// fall in. Their colour is a bilinear blend of the
													// four corner shadings weighted by offset / 4: dxv
													// 256 gives weight 64 of 128.
													if (dxv >= 256) {
														if (dyv >= 256) {
															animations[outIdx] = texture11.overlayId;
															fades[outIdx] = texture11.scale;
														} else {
															animations[outIdx] = texture10.overlayId;
															fades[outIdx] = texture10.scale;
														}
													} else if (dyv < 256) {
														animations[outIdx] = texture00.overlayId;
														fades[outIdx] = texture00.scale;
													} else {
														animations[outIdx] = texture01.overlayId;
														fades[outIdx] = texture01.scale;
													}
													int blendA = ColorBlender.blendColor(-85, dxv << 7 >> 9, shading[nextX][y], shading[x][y]);
													transforms[outIdx] = ColorBlender.blendColor(-92, dyv << 7 >> 9, ColorBlender.blendColor(-88, dxv << 7 >> 9, shading[nextX][nextY], shading[x][nextY]), blendA);
												}
												if (colors != null) {
													colors[outIdx] = transforms[outIdx];
												}
											}
											outIdx++;
										}
									}
									// ~shape != -1 is shape != 0.
									if (~shape != -1 && underlay.allowFade) {
										translucent = true;
									}
								}
								int corner00 = landscape.getHeightAt(1, x, y);
								int corner10 = landscape.getHeightAt(1, nextX, y);
								int corner11 = landscape.getHeightAt(1, nextX, nextY);
								int corner01 = landscape.getHeightAt(1, x, nextY);
								boolean hasFlag = ModelBuilder2.hasTileFlag(y, (byte) -82, x);
								// Same occlusion rule as renderTileGeometry, except that the far
								// corners use the clamped nextX and nextY.
								if (hasFlag && plane > 1 || !hasFlag && plane > 0) {
									int k = 1;
									if (underlay != null && !underlay.allowShade) {
										k = 0;
									} else if (underlayRaw == 0 && shape != 0) {
										k = 0;
									} else if (overlayRaw > 0 && originalOverlay != null && !originalOverlay.occludes) {
										k = 0;
									}
									if (k != 0 && corner10 == corner00 && corner11 == corner00 && ~corner01 == ~corner00) {
										tileFlagsGrid[plane][x][y] = (byte) BitOps.bitOr(tileFlagsGrid[plane][x][y], 4);
									}
								}
								int colorA = 0;
								int colorB = 0;
								int colorC = 0;
								if (readOnly) {
									colorA = ColorTable.getPixelColor(x, y);
									colorB = TextureDefinition4.getOverlay(x, y);
									colorC = ObjectCache2.getByteAt(x, y);
								}
								landscape.buildTileColors(x, y, xs, heightA, ys, heightB, transforms, colors, animations, fades, colorA, colorB, colorC, translucent);
								ObjectDefinition5.fillLevelTiles(plane, x, y);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "tm.V(" + (landscape != null ? "{...}" : "null") + ',' + plane + ',' + (shading != null ? "{...}" : "null") + ',' + (landscape2 != null ? "{...}" : "null") + ',' + unused + ',' + (renderer != null ? "{...}" : "null") + ','
					+ (landscape3 != null ? "{...}" : "null") + ')');
		}
	}
}
