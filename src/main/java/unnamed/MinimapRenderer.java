/*
 * Holds static state and two passes for the minimap. drawMinimap runs only when pendingIndex is
 * not -1 (the ~ test). It takes the mouse position, or a position from the first registry entry
 * fetched with -1001, adds canvas offsets under fallbackRender, then draws a layer and any
 * overlay. computeTileShapes turns each unprocessed light effect's run-length rows into a square
 * grid of direction codes. It hands that grid to its layer's landscape and marks the effect done,
 * so each effect is computed once.
 */
package unnamed;

final class MinimapRenderer {

	static boolean initialized = false;
	static boolean minimapDirty;
	static WorldReset lookup = new WorldReset(1, 8);
	static int selectedIndex = -1;
	static Class templateClass = null;

	public static void reset(byte check) {
		// The recursive call passes -115, which fails the test, so it recurses at most once;
		// lookup is cleared either way.
		if (check > -115) {
			reset((byte) -115);
		}

		lookup = null;
	}

	static final void drawMinimap(int unused) {
		if (unused <= 15)
			computeTileShapes();

		if (~LocationState.pendingIndex != 0) {
			int x = ConnectionException.mouse.getX(16);
			int y = ConnectionException.mouse.getY((byte) -62);
			DiagnosticUtils diagInfo = (DiagnosticUtils) ComponentBinder.registry.getFirst(-1001);
			if (diagInfo != null) {
				x = diagInfo.computeValue(-128);
				y = diagInfo.readShort(20335);
			}

			int offsetX = 0;
			int offsetY = 0;
			if (PendingTask.fallbackRender) {
				offsetX = ResourceCache6.computeFlag(13771);
				offsetY = CubeMapTexture.getTextureLimit((byte) 75);
			}

			GameState2.drawLayer(offsetX, y, EntityMovement.pendingCount3 + offsetX, LocationState.pendingIndex,
					x + offsetX, offsetY, false, offsetY + SceneResetter.sceneLevel, offsetY, offsetY + y, x, offsetX);
			if (ResolveCache.overlayInterface != null) {
				PayloadBase.drawOverlay(offsetY + y, x + offsetX, 124);
			}

		}
	}

	static final void setArchive(boolean flag, Archive archive) {
		try {
			MaskedTextHolder.archive = archive;
			if (flag) {
				selectedIndex = 91;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"sk.A(" + flag + ',' + (archive != null ? "{...}" : "null") + ')');
		}
	}

	static final void computeTileShapes() {
		for (int effectIdx = 0; effectIdx < GlShaderProgram.shaderFlagsC; ++effectIdx) {
			if (!PlayerMovementBase.effectFlags[effectIdx]) {
				LightEffect light = ClockSource.lightEffects[effectIdx];
				AnimationSequence sequence = light.sequence;
				int layer = light.type;
				int visibility = sequence.getTotalFrames(true) - CacheInfo.cacheVersion;
				// Shifts bind looser than + and -. Visibility 10 with scratchB 2 gives mapSize 1 +
				// (20 >> 2) = 6, a 36-cell grid, and a width of 100 gives minX (100 - 10) >> 2 =
				// 22.
				int mapSize = 1 + (2 * visibility >> GlFramebuffer.scratchB);
				int rowOffset = 0;
				int[] results = new int[mapSize * mapSize];
				int minX = sequence.getWidth(-16060) - visibility >> GlFramebuffer.scratchB;
				int minY = sequence.getDepth((byte) 27) - visibility >> GlFramebuffer.scratchB;
				int maxY = sequence.getDepth((byte) 27) + visibility >> GlFramebuffer.scratchB;
				// Rows above 0 are skipped by moving rowOffset past them, so minY -2 starts at
				// entry and result row 2.
				if (minY < 0) {
					rowOffset -= minY;
					minY = 0;
				}

				if (maxY >= MapHeight.height)
					maxY = MapHeight.height - 1;

				for (int currentY = minY; currentY <= maxY; ++currentY) {
					// Each entry holds a start offset above its low 8 bits and a run length in
					// them: 0x0305 covers minX + 3 through minX + 7.
					short segment = light.entries[rowOffset];
					int indexInRow = rowOffset * mapSize + (segment >>> 8);
					int currentX = minX + (segment >>> 8);
					int maxX = currentX + (segment & 255) - 1;
					if (currentX < 0) {
						// Cells clipped on the left also advance the write index, which keeps
						// results aligned with the grid.
						indexInRow -= currentX;
						currentX = 0;
					}

					if (maxX >= AsyncArchiveLoader.baseMode) {
						maxX = AsyncArchiveLoader.baseMode - 1;
					}

					for (int currentX2 = currentX; currentX2 <= maxX; ++currentX2) {
						// Code 1 stays for cells with no marker or with a marker of mode 0.
						int markerDir = 1;
						TerrainEntity marker = SceneEntityFinder.findEntityOfType(layer, currentX2, currentY,
								templateClass != null ? templateClass : (templateClass = loadClass(TerrainEntity.class.getName())));
						if (marker != null && marker.mode != 0) {
							// Mode 1 looks for the left neighbour in this run, else strictly
							// inside the next row's run. It looks for the right neighbour in this
							// run, else inside the previous row's run. Only a left neighbour gives
							// 4, and only a right neighbour gives 2. Other modes swap which row is
							// checked and give 3 or 5.
							if (marker.mode == 1) {
								boolean hasLeft = currentX2 - 1 >= currentX;
								boolean hasRight = currentX2 + 1 <= maxX;
								if (!hasLeft && currentY + 1 <= maxY) {
									short nextSegment = light.entries[rowOffset + 1];
									int nextStart = minX + (nextSegment >>> 8);
									hasLeft = currentX2 > nextStart && currentX2 < nextStart + (nextSegment & 255);
								}

								if (!hasRight && currentY - 1 >= minY) {
									short prevSegment = light.entries[rowOffset - 1];
									int prevStart = minX + (prevSegment >>> 8);
									hasRight = currentX2 > prevStart && currentX2 < prevStart + (prevSegment & 255);
								}

								if (hasLeft && !hasRight) {
									markerDir = 4;
								} else if (hasRight && !hasLeft) {
									markerDir = 2;
								}
							} else {
								boolean isLeft = currentX2 - 1 >= currentX;
								boolean isRight = currentX2 + 1 <= maxX;
								if (!isLeft && currentY - 1 >= minY) {
									short prevSegment = light.entries[rowOffset - 1];
									int prevStart = minX + (prevSegment >>> 8);
									isLeft = currentX2 > prevStart && currentX2 < prevStart + (prevSegment & 255);
								}

								if (!isRight && currentY + 1 <= maxY) {
									short nextSegment = light.entries[rowOffset + 1];
									int nextStart = minX + (nextSegment >>> 8);
									isRight = currentX2 > nextStart && currentX2 < nextStart + (nextSegment & 255);
								}

								if (isLeft && !isRight) {
									markerDir = 3;
								} else if (isRight && !isLeft) {
									markerDir = 5;
								}
							}
						}

						results[indexInRow++] = markerDir;
					}

					++rowOffset;
				}

				PlayerMovementBase.effectFlags[effectIdx] = true;
				ObjectDefinition6.landscapes[layer].applyPalette(sequence, results);
			}
		}

	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
