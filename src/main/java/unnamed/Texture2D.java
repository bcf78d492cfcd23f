/*
 * Wraps one OpenGL rectangle texture: its constructors allocate or upload level 0, and later calls
 * can update part of it or read it back. Each GL call is preceded by renderer.bind, and any change
 * to the unpack row length or alignment is undone after the call. This keeps later uploads on the
 * shared context unaffected. The class also holds two static routines that do not touch the
 * texture. advanceLoadState does one stage of a staged map load per call, with the stage kept in
 * Texture3D2.loadStage. processMenuAction runs a pending menu action and clears it. Every method
 * rethrows a RuntimeException through ExceptionWrapper, tagged with its arguments.
 */
package unnamed;

import jaggl.OpenGL;

final class Texture2D extends GlTexture implements ProgramInterface {

	/**
	 * Texture size in pixels; every constructor sets height and width2 before uploading,
	 * readPixels sizes its buffer from them, and the frame getters report them.
	 */
	private int height;
	private int width2;
	static int	flushCounter;

	@Override
	public final float getScaledX(float deltaTime, int scrollType) {
		if (scrollType != 29548) {
			return 1.1944461F;
		}
		return deltaTime;
	}

	/**
	 * Upload a portion of an existing Java {@code int[]} object into a subtexture.
	 * 
	 * @param h		The start {@code y} pixel position in the texture.
	 * @param check	Only reported when an error occurs.
	 * @param j		The row length of the data- set it to 0 and it will take the subimage width param.
	 * @param x		The offset in the data array where to start reading pixels from.
	 * @param pixels	The pixel data.
	 * @param w		The width of the subimage of the texture to load.
	 * @param y		The start {@code x} pixel position in the texture.
	 * @param z		The height of the subimage of the texture to load.
	 */
	@Override
	public final void uploadSubImage(int h, byte check, int j, int x, int[] pixels, int w, int y, int z) {
		try {
			// The texture must be bound before glTexSubImage2D, since that call acts on whatever
			// texture the target currently holds.
			this.renderer.bind(this, (byte) 116);
			// A row length of 0 means rows are packed at the subimage width, e.g. w=64, j=0 gives
			// j=64, and then no pixel-store call is made at all.
			if (j == 0) {
				j = w;
			}
			if (w != j) {
				// 3314 is GL_UNPACK_ROW_LENGTH; it is only set when source rows are wider than the
				// region, e.g. j=128 for w=64 skips 64 ints after each row.
				OpenGL.glPixelStorei(3314, j);
			}
			OpenGL.glTexSubImage2Di(this.target, 0, y, h, w, z, 32993, this.renderer.pixelType, pixels, x);
			// Resetting the row length to 0 matters because the setting is context-wide and would
			// otherwise stride every later upload.
			if (j != w) {
				OpenGL.glPixelStorei(3314, 0);
			}
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,
					"f.J(" + h + ',' + check + ',' + j + ',' + x + ',' + (pixels != null ? "{...}" : "null") + ',' + w
							+ ',' + y + ',' + z + ')');
		}
	}

	@Override
	public final float getScaledY(byte current, float goal) {
		if (current != -90) {
			this.uploadSubImage(-105, (byte) -56, 50, 1, null, 102, 93, 5);
		}

		return goal;
	}

	@Override
	public final void setFlags(boolean pointSampling, boolean clamp, boolean mipMapped) {
		if (!clamp) {
			this.getWidthOfFrame(115);
		}
	}

	@Override
	public final int getWidthOfFrame(int i) {
		if (i != -28771) {
			this.height = -124;
		}

		// Returns the stored width; for any argument other than -28771 the call also overwrites
		// the stored height with -124.
		return this.width2;
	}

	@Override
	public final int getHeightOfFrame(int i) {
		if (i != -11583) {
			this.getHeightOfFrame(-127);
		}

		return this.height;
	}

	@Override
	public final void readPixels(int[] buff, int offset, int x, int stride, int height, byte s, int quit) {
		try {
			// The buffer holds the whole level, because glGetTexImage cannot read a sub-rectangle.
			int[] texels = new int[this.height * this.width2];
			if (s != -94) {
				this.uploadSubImageBytes(-49, 62, null, 70, -88, 21, -128, null, -6);
			}
			this.renderer.bind(this, (byte) 112);
			// Reads level 0 as BGRA (32993) unsigned bytes (5121), so each int holds one packed
			// pixel.
			OpenGL.glGetTexImagei(this.target, 0, 32993, 5121, texels, 0);
			// rows are copied bottom-up
			for (int y = 0; height > y; y++) {
				// Destination row y takes source row height - 1 - y + x, which flips the image
				// vertically with x as a row offset; e.g. height=4, x=0 puts texture row 3 into
				// output row 0. The source index is width2 times that row, and stride ints are
				// copied per row.
				ArrayCopy.copy(texels, this.width2 * (-y - 1 + height + x), buff, stride * y + offset, stride);
			}
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,
					"f.G(" + (buff != null ? "{...}" : "null") + ',' + offset + ',' + x + ',' + stride + ',' + height
							+ ',' + s + ',' + quit + ')');
		}
	}

	Texture2D(GlRenderContext render, PathWalker pixelFmt, BitFlag bitmap, int width, int height) {
		// 34037 is GL_TEXTURE_RECTANGLE. The width and height are stored so that getWidthOfFrame and
		// getHeightOfFrame can report them.
		super(render, 34037, pixelFmt, bitmap, width * height, false);
		try {
			this.height = height;
			this.width2 = width;
			// Binding here makes the following glTexImage2D define this texture's storage.
			this.renderer.bind(this, (byte) 88);

			// Passing null data with offset 0 allocates width by height storage without filling
			// it, so the contents must come from a later upload.
			OpenGL.glTexImage2Dub(this.target, 0, this.getInternalFormat(true), width, height, 0,
					IgnoreList.getPixelFormat(6410, this.format),
					EntityLabel.getGlType(119, this.bitFlag), null, 0);
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,
					"f.<init>(" + (render != null ? "{...}" : "null") + ',' + (pixelFmt != null ? "{...}" : "null") + ','
							+ (bitmap != null ? "{...}" : "null") + ',' + width + ',' + height + ')');
		}
	}

	Texture2D(GlRenderContext render, PathWalker pixelType, int width, int height, byte[] data, int dataOffset,
			int scanlineStride) {
		// The last super argument is the pixel count height * width.
		super(render, 34037, pixelType, BitFlag.flagD, height * width, false);
		try {
			this.width2 = width;
			this.height = height;
			this.renderer.bind(this, (byte) 97);
			// 3317 is GL_UNPACK_ALIGNMENT; byte rows need alignment 1, since a row of, say, 10
			// bytes is not a multiple of the default 4.
			OpenGL.glPixelStorei(3317, 1);
			// A scanlineStride of 0 makes GL take rows of width bytes.
			OpenGL.glPixelStorei(3314, scanlineStride);
			OpenGL.glTexImage2Dub(this.target, 0, this.getInternalFormat(true), width, height, 0,
					IgnoreList.getPixelFormat(6410, this.format), 5121, data, dataOffset);
			// The row length is reset to 0 and the alignment to 4, the GL default, so later
			// uploads of int data read their rows as before.
			OpenGL.glPixelStorei(3314, 0);
			OpenGL.glPixelStorei(3317, 4);
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,
					"f.<init>(" + (render != null ? "{...}" : "null") + ',' + (pixelType != null ? "{...}" : "null") + ','
							+ width + ',' + height + ',' + (data != null ? "{...}" : "null") + ',' + dataOffset + ','
							+ scanlineStride + ')');
		}
	}

	Texture2D(GlRenderContext render, PathWalker pixelType, int width, int height, float[] data,
			int dataOffsetBytes, int scanlineStride) {
		super(render, 34037, pixelType, BitFlag.flagH, height * width, false);
		try {
			this.width2 = width;
			this.height = height;
			this.renderer.bind(this, (byte) 104);
			OpenGL.glPixelStorei(3314, scanlineStride);
			// Data is sent as GL_FLOAT (5126), and the offset is multiplied by 4, the size of a
			// float, before it reaches the call.
			OpenGL.glTexImage2Df(this.target, 0, this.getInternalFormat(true), width, height, 0,
					IgnoreList.getPixelFormat(6410, this.format), 5126, data, dataOffsetBytes * 4);
			OpenGL.glPixelStorei(3314, 0);
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper
					.wrap(runtime,
							"f.<init>(" + (render != null ? "{...}" : "null") + ',' + (pixelType != null ? "{...}" : "null")
									+ ',' + width + ',' + height + ',' + (data != null ? "{...}" : "null") + ','
									+ dataOffsetBytes + ',' + scanlineStride + ')');
		}
	}

	@Override
	public final void uploadSubImageBytes(int x, int y, byte[] data, int dataOffset, int flag, int width, int height,
			PathWalker source, int scanlineStride) {
		try {
			this.renderer.bind(this, (byte) 109);
			// A stride of 0 falls back to x, and x is the value handed to GL as the subimage width
			// below.
			if (scanlineStride == 0) {
				scanlineStride = x;
			}
			// The upload only happens for flag -5634; any other value binds the texture and
			// returns.
			if (flag == -5634) {
				OpenGL.glPixelStorei(3317, 1);
				if (scanlineStride != x) {
					OpenGL.glPixelStorei(3314, scanlineStride);
				}
				// The arguments go to GL in this order: y as the x offset, width as the y offset,
				// x as the width and height as the height.
				OpenGL.glTexSubImage2Dub(this.target, 0, y, width, x, height,
						IgnoreList.getPixelFormat(6410, source), 5121, data, dataOffset);
				if (x != scanlineStride) {
					OpenGL.glPixelStorei(3314, 0);
				}
				// Alignment is put back to 4 after the byte upload, as in the byte constructor.
				OpenGL.glPixelStorei(3317, 4);
			}
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper
					.wrap(runtime, "f.I(" + x + ',' + y + ',' + (data != null ? "{...}" : "null") + ',' + dataOffset
							+ ',' + flag + ',' + width + ',' + height + ',' + (source != null ? "{...}" : "null") + ','
							+ scanlineStride + ')');
		}
	}

	/**
	 * Runs one step of the staged map loading; the current stage is kept across calls.
	 */
	static final void advanceLoadState(RenderContext3 renderer, byte current, RasterSource detailMap) {
		try {
			// With no map queued in SceneRenderer.currentLoad, the call does nothing; otherwise it
			// does one stage and usually returns, so loading spreads over many calls.
			if (SceneRenderer.currentLoad != null) {
				if (Texture3D2.loadStage < 10) {
					if (!SceneRenderer.config.isReady(SceneRenderer.currentLoad.name, (byte) 84)) {
						// While the map file is not ready, the stage is kept below 10 as the
						// archive progress divided by 10, and the call returns.
						Texture3D2.loadStage = ClanSettings2.archive.getProgress(current - 76,
								SceneRenderer.currentLoad.name) / 10;
						return;
					}
					RecordCache.shutdown((byte) 65);
					// There is no return after this, so the same call goes on into stage 10.
					Texture3D2.loadStage = 10;
				}
				if (Texture3D2.loadStage == 10) {
					// Shifting right and left by 6 clears the low 6 bits and aligns to a 64 grid,
					// e.g. minX=200 gives cameraX=192.
					SceneRenderer.cameraX = SceneRenderer.currentLoad.minX >> 6 << 6;
					SceneRenderer.cameraY = SceneRenderer.currentLoad.minY >> 6 << 6;
					// The extents run to the aligned maximum plus one more 64 block, e.g.
					// maxHeight=300 and cameraY=192 give 256+64-192=128.
					SceneRenderer.tileCols = -SceneRenderer.cameraY
							+ ((SceneRenderer.currentLoad.maxHeight >> 6 << 6) + 64);
					SceneRenderer.tileRows = 64 + (SceneRenderer.currentLoad.maxDepth >> 6 << 6)
							+ -SceneRenderer.cameraX;
					int[] spawnPos = new int[3];
					int localY = -1;
					int localX = -1;
					// On success spawnPos[1] and spawnPos[2] hold a position that is made relative
					// to the camera origin below.
					if (SceneRenderer.currentLoad.drawPixelsMasked(26160, spawnPos, InterfaceState.localPlayer.plane,
							(InterfaceState.localPlayer.sizeX >> 9) + ItemDefLoader.baseRegionY,
							(InterfaceState.localPlayer.lastTick >> 9) + BaseRegionX.baseRegionX)) {
						localY = spawnPos[2] + -SceneRenderer.cameraY;
						localX = spawnPos[1] + -SceneRenderer.cameraX;
					}

					// ~localX <= -1 is localX >= 0, and ~tileRows < ~localX is localX < tileRows,
					// so this branch needs the local position inside both extents.
					if (!EntityEffect.unusedFlag && ~localX <= -1 && ~SceneRenderer.tileRows < ~localX
							&& localY >= 0 && localY < SceneRenderer.tileCols) {
						// (int)(10.0 * Math.random()) - 5 lies in -5..4, which jitters the start
						// point by up to five units each way.
						int originOffsetY = localY + (-5 + (int) (10.0 * Math.random()));
						GraphicsResource.lastId = localX + ((int) (10.0 * Math.random()) - 5);
						EntityEffect.lastRequestId = originOffsetY;
					} else if (WidgetRenderCache.lastIndex == -1 || SlotState.pendingIndex == -1) {
						SceneRenderer.currentLoad.drawPixelsAt(
								(SceneRenderer.currentLoad.width & 0xffff248) >> 14, spawnPos, (byte) -58,
								SceneRenderer.currentLoad.width & 0x3fff);
						GraphicsResource.lastId = -SceneRenderer.cameraX + spawnPos[1];
						EntityEffect.lastRequestId = spawnPos[2] + -SceneRenderer.cameraY;
					} else {
						SceneRenderer.currentLoad.drawPixelsAt(WidgetRenderCache.lastIndex, spawnPos, (byte) -117,
								SlotState.pendingIndex);
						// The pending pair is cleared to -1 so it is used for one load only.
						SlotState.pendingIndex = -1;
						WidgetRenderCache.lastIndex = -1;
						if (spawnPos != null) {
							GraphicsResource.lastId = spawnPos[1] - SceneRenderer.cameraX;
							EntityEffect.lastRequestId = -SceneRenderer.cameraY + spawnPos[2];
						}
						EntityEffect.unusedFlag = false;
					}

					// The opacity value picks the view distance: 37→3, 50→4, 75→6, 100→8, 200→16,
					// and any other value→8.
					if (SceneRenderer.currentLoad.opacity == 37) {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 3.0F;
					} else if (SceneRenderer.currentLoad.opacity == 50) {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 4.0F;
					} else if (SceneRenderer.currentLoad.opacity == 75) {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 6.0F;
					} else if (SceneRenderer.currentLoad.opacity == 100) {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 8.0F;
					} else if (SceneRenderer.currentLoad.opacity == 200) {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 16.0F;
					} else {
						SceneRenderer.viewDistanceY = SceneRenderer.viewDistanceX = 8.0F;
					}

					// The shadow level is half the integer view distance, e.g. 6.0 gives 3.
					SceneRenderer.shadowLevel = (int) SceneRenderer.viewDistanceX >> 1;
					SceneRenderer.tileFlags = RotatedSprite.buildMaskTables(SceneRenderer.shadowLevel, -1);
					StringSetting.reset(true);
					SceneRenderer.allocateTileArrays();

					FloorData.boxes = new NodeDeque();

					// Each load moves the offsets by a random step in -2..2, clamped to -8..8 for
					// Y and -16..16 for X.
					SceneRenderer.randomOffsetY += -2 + (int) (5.0 * Math.random());
					if (SceneRenderer.randomOffsetY < -8) {
						SceneRenderer.randomOffsetY = -8;
					}
					if (SceneRenderer.randomOffsetY > 8) {
						SceneRenderer.randomOffsetY = 8;
					}
					SceneRenderer.randomOffsetX += (int) (Math.random() * 5.0) - 2;
					if (SceneRenderer.randomOffsetX < -16) {
						SceneRenderer.randomOffsetX = -16;
					}
					if (SceneRenderer.randomOffsetX > 16) {
						SceneRenderer.randomOffsetX = 16;
					}
					// Y is passed as (offset >> 2) << 10, e.g. 8 gives 2048 and -8 gives -2048,
					// and X as offset >> 1.
					SceneRenderer.computeVarColors(detailMap, SceneRenderer.randomOffsetY >> 2 << 10,
							SceneRenderer.randomOffsetX >> 1);
					ObjectCache.definitions.resize((byte) -72, 256, 1024);
					SceneRenderer.loadingIcon.setBounds(256, false, 256);
					SceneRenderer.objectLoader.initObjectCache(4096, 500);
					NativeHandle.recordCache.resizeCache(256, (byte) 110);
					Texture3D2.loadStage = 20;
					return;
				}
				if (Texture3D2.loadStage == 20) {
					ObjectDefinition4.flushClients(true, (byte) -24);
					SceneRenderer.loadArea(renderer, SceneRenderer.randomOffsetY, SceneRenderer.randomOffsetX);
					Texture3D2.loadStage = 60;
					ObjectDefinition4.flushClients(true, (byte) 115);
					AnimatedLoc.clearStaticCaches(current + 32);
					return;
				}
				if (Texture3D2.loadStage == 60) {
					// The static elements file is optional: while it exists but is not ready, the
					// call returns with the stage left at 60 so the next call retries.
					if (SceneRenderer.config.exists(SceneRenderer.currentLoad.name + "_staticelements", 0)) {
						if (!SceneRenderer.config.isReady(SceneRenderer.currentLoad.name + "_staticelements",
								(byte) 84)) {
							return;
						}
						SceneRenderer.groundIds = AffineMatrix.readPairs(PlayerFlags.isMember, -729,
								SceneRenderer.currentLoad.name + "_staticelements", SceneRenderer.config);
					} else {
						// Without the file, an empty pair of size 0 is used, so later steps always
						// find groundIds set.
						SceneRenderer.groundIds = new IntArrayPair(0);
					}
					SceneRenderer.collectAreaEntities();
					Texture3D2.loadStage = 70;
					ObjectDefinition4.flushClients(true, (byte) -31);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}

				if (current != -33) {
					flushCounter = -125;
				}

				// Stages 70 through 88 each build one FriendCache, with ids 11, 12, 14, 17, 19, 22
				// and 26, and advance by 3 per call.
				if (Texture3D2.loadStage == 70) {
					FriendSlot.friendCache = new FriendCache(renderer, 11, true, GameCanvas.canvas);
					Texture3D2.loadStage = 73;
					ObjectDefinition4.flushClients(true, (byte) -38);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}
				if (Texture3D2.loadStage == 73) {
					CacheHolder.spriteCache = new FriendCache(renderer, 12, true, GameCanvas.canvas);
					Texture3D2.loadStage = 76;
					ObjectDefinition4.flushClients(true, (byte) 120);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}
				if (Texture3D2.loadStage == 76) {
					GlobalState.font = new FriendCache(renderer, 14, true, GameCanvas.canvas);
					Texture3D2.loadStage = 79;
					ObjectDefinition4.flushClients(true, (byte) -75);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}
				if (Texture3D2.loadStage == 79) {

					ComponentAnimation.cache = new FriendCache(renderer, 17, true, GameCanvas.canvas);
					Texture3D2.loadStage = 82;
					ObjectDefinition4.flushClients(true, (byte) 104);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}
				if (Texture3D2.loadStage == 82) {

					ModelBuffer.cache = new FriendCache(renderer, 19, true, GameCanvas.canvas);
					Texture3D2.loadStage = 85;
					ObjectDefinition4.flushClients(true, (byte) -118);
					AnimatedLoc.clearStaticCaches(current ^ 0x20);
					return;
				}
				if (Texture3D2.loadStage == 85) {

					SoundEffect.friendCache = new FriendCache(renderer, 22, true, GameCanvas.canvas);
					Texture3D2.loadStage = 88;
					ObjectDefinition4.flushClients(true, (byte) -69);
					AnimatedLoc.clearStaticCaches(current ^ 0x20);
					return;
				}
				if (Texture3D2.loadStage == 88) {
					NullOutputStream.friendCache = new FriendCache(renderer, 26, true, GameCanvas.canvas);
					Texture3D2.loadStage = 91;
					ObjectDefinition4.flushClients(true, (byte) 94);
					AnimatedLoc.clearStaticCaches(-1);
					return;
				}
				// Any stage not matched above, including 91 and 100 itself, reaches this block,
				// builds the id 30 cache and sets the stage to 100.
				ClanSettings.friendCache = new FriendCache(renderer, 30, true, GameCanvas.canvas);
				Texture3D2.loadStage = 100;
				ObjectDefinition4.flushClients(true, (byte) -37);
				AnimatedLoc.clearStaticCaches(current ^ 0x20);

				System.gc();
			}
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper.wrap(runtime,
					"f.B(" + (renderer != null ? "{...}" : "null") + ',' + current + ','
							+ (detailMap != null ? "{...}" : "null") + ')');
		}
	}

	static final void processMenuAction(byte temp, int mouseX, int y) {
		// A counter of 1 runs the stored server entry as a menu action, 2 dispatches an input at
		// the given point, and other values only reach the reset below.
		if (RenderContext3.sharedCounter != 1) {
			if (RenderContext3.sharedCounter == 2) {
				if (PendingTask.flag) {
					// When PendingTask.flag is set, both coordinates are shifted by values from
					// other classes before dispatch.
					InputReader.dispatch(y + CubeMapTexture.getTextureLimit((byte) 75), ResourceCache6.computeFlag(13771) + mouseX, 93);
				} else {
					InputReader.dispatch(y, mouseX, 64);
				}
			}
		} else {
			MenuActionHandler.processMenuAction(ModelHolder.serverEntry, y, mouseX, (byte) -52);
		}

		// Clearing the entry and the counter after every call means a pending action is handled at
		// most once.
		ModelHolder.serverEntry = null;
		RenderContext3.sharedCounter = 0;
	}

	Texture2D(GlRenderContext renderer, int width, int height, int[] data, int dataOffset, int scanlineStride) {
		// Int data always gets internal format GL_RGBA (6408), whatever format the other
		// constructors use.
		super(renderer, 34037, RenderResult.defaultFormat, BitFlag.flagD, width * height, false);
		try {
			this.width2 = width;
			this.height = height;
			this.renderer.bind(this, (byte) 58);
			// The alignment is left alone here because every row of 4-byte pixels already meets
			// the default alignment of 4.
			OpenGL.glPixelStorei(3314, scanlineStride);
			// Pixels are read as BGRA with the renderer's pixel type, and the offset is multiplied
			// by 4 before it reaches the call.
			OpenGL.glTexImage2Di(this.target, 0, 6408, this.width2, this.height, 0, 32993,
					this.renderer.pixelType, data, dataOffset * 4);
			OpenGL.glPixelStorei(3314, 0);
		} catch (RuntimeException runtime) {
			throw ExceptionWrapper
					.wrap(runtime, "f.<init>(" + (renderer != null ? "{...}" : "null") + ',' + width + ',' + height + ','
							+ (data != null ? "{...}" : "null") + ',' + dataOffset + ',' + scanlineStride + ')');
		}
	}

	@Override
	public final boolean isStretchable(int i) {
		if (i != -9941) {
			this.isStretchable(-40);
		}
		return false;
	}

}
