/*
 * Reads a list of shader entries from a ByteBuffer and later runs them over an int grid to produce
 * image pixels. readFrom fills either the shaders (field 0) or the monochrome flag (field 1).
 * getColourOutput and getMonochromeOutput return cached rows and rebuild the whole image through
 * applyLayerColors only when the cache reports it missing or needing resolve. Static helpers test
 * hide flags, draw blinking hit sprites, step an actor and snap it back near the map edge, and
 * clear a filter tree recursively.
 */
package unnamed;

final class LocationGroupLoader extends PixelSource {

	static boolean hideNpcs = false;
	private ShaderBase[] shaders;
	static int resetCode;

	/**
	 * Any i of -125 or more returns true without looking at flags. Otherwise the result is true
	 * when flags has bit 0x800 or either helper reports a flag.
	 */
	final static boolean shouldHide(int i,int layerFlags,int flags) {
		if (i >= -125)
			return true;
		// The non-short-circuit | always calls ClanPanel.hasFlag. IgnoreList.hasFlag is skipped
		// when the left side is already true.
		if (((((flags & 0x800) != 0) | ClanPanel.hasFlag(12134, layerFlags,
														flags))
			 ||  IgnoreList.hasFlag(flags, layerFlags, (byte) 110)))
			return true;
		return false;
	}

	@Override
	final void readFrom(int i, ByteBuffer buffer, int code) {
		try {
			if (code != 1)
				LocationGroupLoader.resetTree(null, (byte) 43);
			if (i != 0) {
				if (i == 1)
					this.monochrome = buffer.readUnsignedByte(-60) == 1;
			} else {
				this.shaders = new ShaderBase[buffer.readUnsignedByte(-24)];
				// Type bytes 0 to 3 each choose a different reader; any other type byte leaves
				// that slot null.
				for (int index = 0; index < this.shaders.length; index++) {
					int type = buffer.readUnsignedByte(-76);
					if (type != 0) {
						if (type != 1) {
							if (type != 2) {
								if (type == 3)
									this.shaders[index] = (GzipDecompressor.readBounds
											(buffer, true));
							} else
								this.shaders[index] = (TextureReader.read(buffer, code - 9259));
						} else
							this.shaders[index] = (StreamCodec.readRecord(buffer, code - 100));
					} else
						this.shaders[index] = (ProjectionConstants.readEntry(buffer, (byte) 6));
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										("gj.D(" + i + ',' + (buffer != null ? "{...}" : "null") + ',' + code + ')'));
		}
	}

	public LocationGroupLoader() {
		super(0, true);
	}

	/**
	 * Points the shared target grid at pixels and sets the viewport, then runs each shader
	 * according to the signs of its origin. originX >= 0 with originY >= 0 uses applyY, and
	 * originX >= 0 with originY < 0 uses applyXY. originX < 0 with originY >= 0 uses applyX, and
	 * both negative runs nothing.
	 */
	private final void applyLayerColors(byte b,int[][] pixels) {
		try {
			// Any b other than -121 first calls updatePlayerPosition with i = -55. That call does
			// nothing, because it only acts when i <= -84.
			if (b != -121)
				LocationGroupLoader.updatePlayerPosition(false, -55, null);
			int columns = ResourceLoader.sizeLimit;
			int rows = ViewSettings.rows;
			Transformation.setTargetGrid(pixels, 32137);
			EntityUpdater.setViewport(StreamCodec.baseIndex, true, 0, AppletLauncher2.tickCount, 0);
			if (this.shaders != null) {
				for (int index = 0; index < this.shaders.length; index++) {
					ShaderBase shader = this.shaders[index];
					int phaseX = shader.originX;
					int phaseY = shader.originY;
					if (phaseX < 0) {
						if (phaseY >= 0)
							shader.applyX(-6481, rows, columns);
					} else if (phaseY >= 0)
						shader.applyY(-1, columns, rows);
					else
						shader.applyXY(b ^ 0xffffba0d, rows, columns);
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										("gj.A(" + b + ',' + (pixels != null ? "{...}" : "null")
										 + ')'));
		}
	}

	/**
	 * Runs only when b <= -89, and only for non-null states whose maxX is 2. Half of x and y are
	 * projected to the screen, and the sprite indexed by width is drawn 12 pixels left of and 28
	 * pixels above that point, plus the given offsets. Example: screen (100,200) with zero offsets
	 * puts the sprite at (88,172).
	 */
	static final void drawHitmarks(int x,int plane,int y,byte b,int rotation,int offsetX,int offsetY) {
		RenderState[] hits = ClientState3.renderStates;
		if (b <= -89) {
			for (int index = 0; hits.length > index; index++) {
				RenderState hit = hits[index];
				if (hit != null && hit.maxX == 2) {
					SceneNode.resetState(hit.timeTotal, hit.minY, hit.timeLeft,
										 x >> 1, rotation, true, hit.flags * 2,
										 y >> 1, plane);
					// ~screenCoords[0] < 0 means screenCoords[0] >= 0. The timer test shows the sprite
					// for 10 counts out of every 20.
					if (~ItemValueHelper.screenCoords[0] < 0
						&& ResourceCache8.blinkTimer % 20 < 10) {

						GraphicsBase sprite = TileGrid.sprites[hit.width];
						int spriteX = ItemValueHelper.screenCoords[0] + (offsetX - 12);
						int spriteY = -28 + (ItemValueHelper.screenCoords[1] + offsetY);
						sprite.fillPixelSimple(spriteX, spriteY);
						NodeCursor.fillTileColors(spriteY, sprite.getWidth() + spriteX, 0, spriteX, spriteY + sprite.getHeight());
					}
				}
			}
		}
	}

	@Override
	final int[][] getColourOutput(int i, int row) {
		int[][] output = this.spriteCache.getPixels(row, true);
		if (this.spriteCache.missing) {
			int columns = ResourceLoader.sizeLimit;
			int[][] pixels = (new int[ViewSettings.rows][columns]);
			int[][][] channels = this.spriteCache.getFullImage(77);
			applyLayerColors((byte) -121, pixels);
			for (int y = 0; ViewSettings.rows > y; y++) {
				int[] rowPixels = pixels[y];
				int[][] rowChannels = channels[y];
				int[] red = rowChannels[0];
				int[] green = rowChannels[1];
				int[] blue = rowChannels[2];
				for (int column = 0; column < ResourceLoader.sizeLimit; column++) {
					int colour = rowPixels[column];
					blue[column] = ClanMemberUpdate.bitAnd(colour, 255) << 4;
					green[column] = (ClanMemberUpdate.bitAnd(colour >> 4, 4080));
					red[column] = (ClanMemberUpdate.bitAnd(16711680, colour) >> 12);
				}
			}
		}
		// Any i below 125 calls shouldHide with -74. That returns true at once because -74 >=
		// -125, and the result is discarded.
		if (i < 125)
			LocationGroupLoader.shouldHide(-74, -122, 15);
		return output;
	}

	/**
	 * Acts only when i <= -84. A step toward the target is taken only when pathTime <= blinkTimer
	 * and pathIndex < blinkTimer, and its value and index are read back from shared MovementFlags
	 * and MovementType fields. A due path with pathIndex at or past the timer is reset, and a path
	 * not yet due resets the position.
	 */
	final static void updatePlayerPosition(boolean flag,int i,Actor actor) {
		try {
			if (i <= -84) {
				int stepIndex = -1;
				int stepValue = 0;
				if (actor.pathTime <= ResourceCache8.blinkTimer) {
					if (actor.pathIndex < ResourceCache8.blinkTimer) {
						EntityMovement.stepEntityTowardTarget(actor,
															  flag, 32);
						stepValue = MovementFlags.moveFlags;
						stepIndex = MovementType.sharedIndex;
					} else
						LastActive.reset((byte) -41, actor);
				} else
					ProjectionConstants.resetPosition(actor, (byte) 11);
				// Positions are 512 units per tile, and any actor within one tile of an edge is
				// snapped back. The width comes from baseMode and the height from
				// MapHeight.height. Example: with baseMode 104, lastTick >= 52736 (512*103)
				// triggers it. Animations and the path are cleared, and the actor is placed on its
				// first spawn tile.
				if (actor.lastTick < 512 || actor.sizeX < 512
					|| (actor.lastTick
						>= 512 * (-1 + AsyncArchiveLoader.baseMode))
					|| (actor.sizeX
						>= 512 * (MapHeight.height - 1))) {
					actor.pathCache.setSequenceSimple((byte) -123, -1);
					for (int index = 0; index < actor.segments.length; index++) {
						actor.segments[index].configId = -1;
						actor.segments[index].anim.setSequenceSimple
							((byte) -122, -1);
					}
					actor.currentSequences = null;
					actor.pathIndex = 0;
					actor.pathTime = 0;
					stepValue = 0;
					stepIndex = -1;
					// - -(x) is addition, so this is spawnTilesX[0]*512 + offset*256, which
					// centres the actor by half a tile per offset step.
					actor.lastTick = (actor.spawnTilesX[0] * 512
									- -(actor.getOffset(26882) * 256));
					actor.sizeX = (512 * actor.spawnTilesY[0]
									+ 256 * actor.getOffset(26882));
					actor.recalcPosition(false);
				}
				// The local player uses a 12-tile margin, since 6144 = 12*512. It is reset when
				// within 12 tiles of any edge, for example when sizeX >= (height-12)*512.
				if (InterfaceState.localPlayer == actor
					&& (actor.lastTick < 6144 || actor.sizeX < 6144
						|| ((AsyncArchiveLoader.baseMode - 12) * 512
							<= actor.lastTick)
						|| ((512 * MapHeight.height - 6144
							 <= actor.sizeX)))) {
					actor.pathCache.setSequenceSimple((byte) -123, -1);
					for (int index = 0; actor.segments.length > index;
						 index++) {
						actor.segments[index].configId = -1;
						actor.segments[index].anim.setSequenceSimple
							((byte) -123, -1);
					}
					stepValue = 0;
					actor.currentSequences = null;
					actor.pathTime = 0;
					actor.pathIndex = 0;
					stepIndex = -1;
					actor.lastTick = (512 * actor.spawnTilesX[0]
									- -(actor.getOffset(26882) * 256));
					actor.sizeX = (actor.spawnTilesY[0] * 512
									- -(256 * actor.getOffset(26882)));
					actor.recalcPosition(false);
				}
				// After either reset, stepIndex is -1 and stepValue is 0, so these reset values,
				// not the step taken above, reach PathFinder.resolve and MovementStepper.step.
				int target
					= ProjectileSpawner.updateMortalTarget(-1, actor);
				actor.tickOverlay((byte) 100);
				PathFinder.resolve((byte) 2, stepIndex, target, actor, stepValue);
				MovementStepper.step(stepIndex, (byte) 29, actor);
				FormatUtil.finish(true, actor);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										("gj.B(" + flag + ',' + i + ',' + (actor != null ? "{...}" : "null") + ')'));
		}
	}

	/**
	 * Clears the resource slot index and the active flag, then recurses into the child from
	 * createCopy and then into each child from createReversed until null. Children are passed
	 * -107, so only the outer call can set resetCode. A null filter throws, and the exception is
	 * wrapped.
	 */
	final static void resetTree(PixelFilter filter, byte b) {
		try {
			if (filter.resource != null)
				filter.resource.slotIndex = 0;
			if (b != -107)
				LocationGroupLoader.resetCode = -127;
			filter.active = false;
			for (PixelFilter child = filter.createCopy(); child != null;
				 child = filter.createReversed())
				LocationGroupLoader.resetTree(child, (byte) -107);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception,
										("gj.H(" + (filter != null ? "{...}" : "null") + ',' + b + ')'));
		}
	}

	@Override
	final int[] getMonochromeOutput(byte b, int i) {
		if (b != -3)
			LocationGroupLoader.resetTree(null, (byte) -61);
		int[] output = this.imageCache.getImagePixels(i, true);
		if (this.imageCache.needsResolve)
			applyLayerColors((byte) -121, (this.imageCache.getFullImage
											   (b ^ 0xffffc59a)));
		return output;
	}
}
