/*
 * Sorts the nodes of a SpriteCacheClearer entity list into depth buckets and draws them as
 * camera-facing textured quads through OpenGL. renderSprites saves and changes GL state and
 * computes a depth for each node from the context's depthTransform. It then repeatedly gathers a
 * run of nodes sharing texture id and looping flag into up to 1600 buckets of 64 nodes, plus 64
 * shared overflow rows. fillVertexBuffer turns each run into 24-byte vertices in a CPU buffer,
 * uploads them to the vertex buffer built by createBuffers and draws them.
 * SpriteCacheClearer.sharedFloat carries the point size between the save and restore steps, while
 * the static helpers clear sprite arrays and a few counters held in other classes.
 */
package unnamed;

import jaggl.OpenGL;

final class SpriteRenderer {
	/** Sprites loaded by SpriteTransform and dropped with the other sprite sets. */
	static GraphicsBase[] spriteArray;

	/**
	 * Receives the 16 floats of the current modelview matrix each time fillVertexBuffer runs;
	 * createBuffers sets it to null unless called with 64.
	 */
	private float[] matrix;
	private GpuBuffer vertexBuffer;
	/**
	 * CPU staging bytes for one batch; 786336 bytes is 8191 sprites at 96 bytes (four 24-byte
	 * vertices) each, and its position counts the bytes written so far.
	 */
	private PathResultY buffer;
	/**
	 * Per-bucket counts: 0 to 64 means that many nodes sit in bucketNodes, while 64+k means the
	 * bucket's first 64 nodes are in bucketNodes and the rest in overflow row k-1.
	 */
	private int[] bucketCounts;
	private SoundSynthesizer[][] bucketNodes;
	/**
	 * Fill counts of the 64 overflow rows; overflowCount below is how many rows the current batch
	 * has claimed.
	 */
	private int[] overflowCounts;
	private SoundSynthesizer[][] overflowNodes;
	private int overflowCount;
	/**
	 * One depth per entity-list node, in list order, filled before bucketing and read back by
	 * index; its 8191 entries match the staging buffer's sprite capacity.
	 */
	private int[] depths;
	/**
	 * Vertex attribute descriptors over vertexBuffer, built by createBuffers to match the 24-byte
	 * layout that fillVertexBuffer writes.
	 */
	private ScriptSlot positionAttribute;
	private ScriptSlot texCoordAttribute;
	private ScriptSlot colorAttribute;
	/**
	 * TriangleRasterizer.log2 of 1600, subtracted when working out how far to shift depth offsets
	 * so they land inside the 1600 buckets.
	 */
	private int bucketShiftBase;
	static GraphicsBase[] sprites;

	SpriteRenderer() {
		this.matrix = new float[16];
		this.buffer = new PathResultY(786336);
		this.bucketCounts = new int[1600];
		this.bucketNodes = new SoundSynthesizer[1600][64];
		this.overflowCounts = new int[64];
		this.overflowNodes = new SoundSynthesizer[64][768];
		this.overflowCount = 0;
		this.depths = new int[8191];
		this.bucketShiftBase = TriangleRasterizer.log2(90, 1600);
	}

	/**
	 * Restores state after drawing: sets the depth mask through the context, enables GL_LIGHT0 and
	 * GL_LIGHT1 (16384 and 16385), and puts back the point size saved in sharedFloat, calling
	 * setPointSize only when it differs. renderSprites passes 26664, so the createBuffers branch
	 * does not run there.
	 */
	private final void enableRenderState(GlRenderContext context, int check) {
		try {
			context.setDepthMask(true, check + 268609088);
			OpenGL.glEnable(16384);
			OpenGL.glEnable(16385);
			if (context.pointSize != SpriteCacheClearer.sharedFloat) {
				context.setPointSize(SpriteCacheClearer.sharedFloat);
			}
			if (check != 26664) {
				this.createBuffers((GlRenderContext)null, 46);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.C(" + (context != null?"{...}":"null") + ',' + check + ')');
		}
	}

	/**
	 * Drops the static sprites array; any check other than -7763 first runs resetCounters, which
	 * also zeros four counters held in other classes.
	 */
	public static void clearSprites(int check) {
		if (check != -7763) {
			resetCounters(119);
		}

		sprites = null;
	}

	/**
	 * Zeros the launch mode, frame counter, last status and file counter; sprites is nulled only
	 * for check above -39, so the call from clearSprites with 119 nulls it.
	 */
	static final void resetCounters(int check) {
		AppletLauncher.launchMode = 0;
		FrameStats.frameCounter = 0;
		CanvasLayout.lastStatus = 0;
		FileRegistry.counter = 0;
		if(check > -39) {
			sprites = null;
		}
	}

	/**
	 * Builds and draws one batch from the buckets filled by renderSprites; only check -1978081620
	 * does any work, and any other value returns after reading the matrix. Buckets are visited
	 * from bucketCount-1 down to 0, each through its direct nodes and then, if it overflowed, its
	 * overflow row, both in reverse insertion order.
	 */
	private final void fillVertexBuffer(int check, int bucketCount, GlRenderContext context) {
		try {

			// Reads GL_MODELVIEW_MATRIX (2982), which is column-major, so indices 0,4,8 and 1,5,9
			// are its first two rows; for a rotation these are the view's right and up axes in
			// world space.
			OpenGL.glGetFloatv(2982, this.matrix, 0);
			float m0 = this.matrix[0];
			float m4 = this.matrix[4];
			float m8 = this.matrix[8];
			float m1 = this.matrix[1];
			float m5 = this.matrix[5];
			float m9 = this.matrix[9];
			// sum is right+up, diff is right-up and negDiff is up-right; scaled by size and added
			// to the centre, they give the four quad corners, so every quad faces the camera.
			// Example: with identity rotation, size 2 and centre (10,0,0), the corners are
			// (8,-2,0), (12,-2,0), (12,2,0) and (8,2,0).
			float sumX = m0 + m1;
			float sumY = m4 + m5;
			float sumZ = m9 + m8;
			float diffX = -m1 + m0;
			float diffY = m4 - m5;
			float diffZ = m8 - m9;
			float negDiffX = -m0 + m1;
			float negDiffY = -m4 + m5;
			float negDiffZ = -m8 + m9;
			boolean valid = -1978081620 == check;
			if (valid) {
				// Each sprite becomes a camera-facing quad of 24-byte vertices: texcoord, position, colour
				this.buffer.position = 0;
				int bucket;
				int count;
				SoundSynthesizer node;
				byte red;
				byte green;
				byte blue;
				byte alpha;
				float x;
				float y;
				float z;
				int size;
				int index;
				// Both branches write the same layout and values; this flag only chooses putFloat
				// or putFloatReversed for the floats, while colour bytes go through addByte either
				// way.
				if (context.invertedDepth) {
					for (bucket = bucketCount - 1; bucket >= 0; --bucket) {
						// Direct slots hold at most 64 nodes; a larger count encodes an overflow
						// row, which is handled after this loop.
						count = this.bucketCounts[bucket] <= 64?this.bucketCounts[bucket]:64;
						if (count > 0) {
							for (index = count - 1; index >= 0; --index) {
								node = this.bucketNodes[bucket][index];
								// Colour is packed ARGB in loopEnd and is written as R, G, B, A
								// bytes; position and size fields are shifted right by 12,
								// dropping their low 12 bits.
								int color = node.loopEnd;
								red = (byte)(color >> 16);
								green = (byte)(color >> 8);
								blue = (byte)color;
								alpha = (byte)(color >>> 24);
								x = (float)(node.endOffset >> 12);
								y = (float)(node.startOffset >> 12);
								z = (float)(node.sampleCount >> 12);
								size = node.pan >> 12;
								// The corners centre-size*sum, centre+size*diff, centre+size*sum
								// and centre+size*negDiff get texcoords (0,0), (1,0), (1,1) and
								// (0,1) in that order.
								this.buffer.putFloat(0.0F, check + 1978081531);
								this.buffer.putFloat(0.0F, check + 1978081504);
								this.buffer.putFloat((float)(-size) * sumX + x, check + 1978081555);
								this.buffer.putFloat((float)(-size) * sumY + y, -96);
								this.buffer.putFloat((float)(-size) * sumZ + z, -73);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloat(1.0F, -89);
								this.buffer.putFloat(0.0F, -58);
								this.buffer.putFloat(diffX * (float)size + x, -116);
								this.buffer.putFloat(diffY * (float)size + y, -124);
								this.buffer.putFloat(diffZ * (float)size + z, -82);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloat(1.0F, check ^ 0x75e72133);
								this.buffer.putFloat(1.0F, -60);
								this.buffer.putFloat((float)size * sumX + x, -58);
								this.buffer.putFloat((float)size * sumY + y, -116);
								this.buffer.putFloat((float)size * sumZ + z, -94);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloat(0.0F, -55);
								this.buffer.putFloat(1.0F, check + 1978081530);
								this.buffer.putFloat((float)size * negDiffX + x, -123);
								this.buffer.putFloat((float)size * negDiffY + y, check + 1978081545);
								this.buffer.putFloat((float)size * negDiffZ + z, -74);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
							}

							if (this.bucketCounts[bucket] > 64) {
								// Recovers the overflow row: a count of 64+k means row k-1.
								index = this.bucketCounts[bucket] - 64 - 1;

								for (int overflowIndex = this.overflowCounts[index] - 1; overflowIndex >= 0; --overflowIndex) {
									node = this.overflowNodes[index][overflowIndex];
									int overflowColor = node.loopEnd;
									byte overflowRed = (byte)(overflowColor >> 16);
									byte overflowGreen = (byte)(overflowColor >> 8);
									byte overflowBlue = (byte)overflowColor;
									byte overflowAlpha = (byte)(overflowColor >>> 24);
									float overflowX = (float)(node.endOffset >> 12);
									float overflowY = (float)(node.startOffset >> 12);
									float overflowZ = (float)(node.sampleCount >> 12);
									int overflowSize = node.pan >> 12;
									this.buffer.putFloat(0.0F, -95);
									this.buffer.putFloat(0.0F, -109);
									this.buffer.putFloat((float)(-overflowSize) * sumX + overflowX, -101);
									this.buffer.putFloat((float)(-overflowSize) * sumY + overflowY, -78);
									this.buffer.putFloat((float)(-overflowSize) * sumZ + overflowZ, -83);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, -5608);
									this.buffer.putFloat(1.0F, -68);
									this.buffer.putFloat(0.0F, -63);
									this.buffer.putFloat(diffX * (float)overflowSize + overflowX, -55);
									this.buffer.putFloat(diffY * (float)overflowSize + overflowY, -113);
									this.buffer.putFloat(diffZ * (float)overflowSize + overflowZ, -57);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, check ^ 0x75e734b4);
									this.buffer.putFloat(1.0F, -113);
									this.buffer.putFloat(1.0F, check + 1978081552);
									this.buffer.putFloat(overflowX + (float)overflowSize * sumX, -75);
									this.buffer.putFloat(sumY * (float)overflowSize + overflowY, -98);
									this.buffer.putFloat(sumZ * (float)overflowSize + overflowZ, -49);
									this.buffer.addByte(overflowRed, check ^ 0x75e734b4);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, check + 1978076012);
									this.buffer.putFloat(0.0F, check + 1978081538);
									this.buffer.putFloat(1.0F, -71);
									this.buffer.putFloat(negDiffX * (float)overflowSize + overflowX, -101);
									this.buffer.putFloat((float)overflowSize * negDiffY + overflowY, -71);
									this.buffer.putFloat((float)overflowSize * negDiffZ + overflowZ, -79);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, check + 1978076012);
									this.buffer.addByte(overflowAlpha, -5608);
								}
							}
						}
					}
				} else {
					for (bucket = bucketCount - 1; bucket >= 0; --bucket) {
						// Same cap as in the other branch: ~count >= -65 holds exactly when count
						// <= 64.
						count = ~this.bucketCounts[bucket] >= -65?this.bucketCounts[bucket]:64;
						if (count > 0) {
							for (index = count - 1; index >= 0; --index) {
								node = this.bucketNodes[bucket][index];
								int color = node.loopEnd;
								red = (byte)(color >> 16);
								green = (byte)(color >> 8);
								blue = (byte)color;
								alpha = (byte)(color >>> 24);
								x = (float)(node.endOffset >> 12);
								y = (float)(node.startOffset >> 12);
								z = (float)(node.sampleCount >> 12);
								size = node.pan >> 12;
								this.buffer.putFloatReversed(0.0F, false);
								this.buffer.putFloatReversed(0.0F, false);
								this.buffer.putFloatReversed((float)(-size) * sumX + x, false);
								this.buffer.putFloatReversed((float)(-size) * sumY + y, false);
								this.buffer.putFloatReversed((float)(-size) * sumZ + z, false);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, check ^ 0x75e734b4);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloatReversed(1.0F, false);
								this.buffer.putFloatReversed(0.0F, false);
								this.buffer.putFloatReversed(diffX * (float)size + x, false);
								this.buffer.putFloatReversed(diffY * (float)size + y, false);
								this.buffer.putFloatReversed(diffZ * (float)size + z, false);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloatReversed(1.0F, false);
								this.buffer.putFloatReversed(1.0F, false);
								this.buffer.putFloatReversed(x + (float)size * sumX, false);
								this.buffer.putFloatReversed(sumY * (float)size + y, false);
								this.buffer.putFloatReversed(sumZ * (float)size + z, false);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
								this.buffer.putFloatReversed(0.0F, false);
								this.buffer.putFloatReversed(1.0F, false);
								this.buffer.putFloatReversed(negDiffX * (float)size + x, false);
								this.buffer.putFloatReversed(negDiffY * (float)size + y, false);
								this.buffer.putFloatReversed((float)size * negDiffZ + z, false);
								this.buffer.addByte(red, -5608);
								this.buffer.addByte(green, -5608);
								this.buffer.addByte(blue, -5608);
								this.buffer.addByte(alpha, -5608);
							}

							if (this.bucketCounts[bucket] > 64) {
								index = this.bucketCounts[bucket] - 64 - 1;

								for (int overflowIndex = this.overflowCounts[index] - 1; overflowIndex >= 0; --overflowIndex) {
									node = this.overflowNodes[index][overflowIndex];
									int overflowColor = node.loopEnd;
									byte overflowRed = (byte)(overflowColor >> 16);
									byte overflowGreen = (byte)(overflowColor >> 8);
									byte overflowBlue = (byte)overflowColor;
									byte overflowAlpha = (byte)(overflowColor >>> 24);
									float overflowX = (float)(node.endOffset >> 12);
									float overflowY = (float)(node.startOffset >> 12);
									float overflowZ = (float)(node.sampleCount >> 12);
									int overflowSize = node.pan >> 12;
									this.buffer.putFloatReversed(0.0F, false);
									this.buffer.putFloatReversed(0.0F, false);
									this.buffer.putFloatReversed((float)(-overflowSize) * sumX + overflowX, false);
									this.buffer.putFloatReversed((float)(-overflowSize) * sumY + overflowY, false);
									this.buffer.putFloatReversed((float)(-overflowSize) * sumZ + overflowZ, false);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, check ^ 0x75e734b4);
									this.buffer.addByte(overflowAlpha, -5608);
									this.buffer.putFloatReversed(1.0F, false);
									this.buffer.putFloatReversed(0.0F, false);
									this.buffer.putFloatReversed(diffX * (float)overflowSize + overflowX, false);
									this.buffer.putFloatReversed(diffY * (float)overflowSize + overflowY, false);
									this.buffer.putFloatReversed(overflowZ + (float)overflowSize * diffZ, false);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, check ^ 0x75e734b4);
									this.buffer.putFloatReversed(1.0F, false);
									this.buffer.putFloatReversed(1.0F, false);
									this.buffer.putFloatReversed(sumX * (float)overflowSize + overflowX, false);
									this.buffer.putFloatReversed((float)overflowSize * sumY + overflowY, false);
									this.buffer.putFloatReversed(sumZ * (float)overflowSize + overflowZ, false);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, -5608);
									this.buffer.putFloatReversed(0.0F, false);
									this.buffer.putFloatReversed(1.0F, false);
									this.buffer.putFloatReversed(negDiffX * (float)overflowSize + overflowX, false);
									this.buffer.putFloatReversed((float)overflowSize * negDiffY + overflowY, false);
									this.buffer.putFloatReversed(negDiffZ * (float)overflowSize + overflowZ, false);
									this.buffer.addByte(overflowRed, -5608);
									this.buffer.addByte(overflowGreen, -5608);
									this.buffer.addByte(overflowBlue, -5608);
									this.buffer.addByte(overflowAlpha, -5608);
								}
							}
						}
					}
				}

				// ~position != -1 means position is non-zero, so nothing is uploaded or drawn for
				// an empty batch; the vertex count passed on is the byte count divided by 24.
				if (~this.buffer.position != -1) {
					this.vertexBuffer.write(24, this.buffer.payload, this.buffer.position, check ^ 0x75e7215e);
					context.bindAttributes(null, (byte)69, this.colorAttribute, this.texCoordAttribute, this.positionAttribute);
					context.drawPrimitives(this.buffer.position / 24, 7, (byte)42, 0);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.F(" + check + ',' + bucketCount + ',' + (context != null?"{...}":"null") + ')');
		}
	}

	/**
	 * Creates the GPU vertex buffer with a 24-byte stride and three attribute slots on it:
	 * texcoords as two GL_FLOAT (5126) values at offset 0, position as three floats at offset 8,
	 * and colour as four GL_UNSIGNED_BYTE (5121) values at offset 20. fillVertexBuffer writes into
	 * and binds what this builds.
	 */
	final void createBuffers(GlRenderContext context, int check) {
		try {
			this.vertexBuffer = context.createVertexBuffer(196584, 31942, true, 24, null);
			if (check != 64) {
				this.matrix = null;
			}

			this.texCoordAttribute = new ScriptSlot(this.vertexBuffer, 5126, 2, 0);
			this.positionAttribute = new ScriptSlot(this.vertexBuffer, 5126, 3, 8);
			this.colorAttribute = new ScriptSlot(this.vertexBuffer, 5121, 4, 20);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.I(" + (context != null?"{...}":"null") + ',' + check + ')');
		}
	}

	/**
	 * Saves the current point size into sharedFloat, resets the context state, disables both GL
	 * lights and clears the depth mask. glNormal3f(0,-1,0) is set only for check -4754, which is
	 * what renderSprites passes when it is given 31891 (31891 ^ 0xffff91fd = -4754).
	 */
	private final void disableRenderState(GlRenderContext context, int check) {
		try {
			SpriteCacheClearer.sharedFloat = context.pointSize;
			context.resetState((byte) (check + 4866));
			OpenGL.glDisable(16384);
			OpenGL.glDisable(16385);
			context.setDepthMask(false, 268635752);
			if (check == -4754) {
				OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.A(" + (context != null?"{...}":"null") + ',' + check + ')');
		}
	}

	/**
	 * State setup for the texture-unit path: saves the point size and calls setActiveTexture with
	 * textureUnit and GL_TEXTURE0 (33984). It then unbinds textures, disables the lights and depth
	 * mask and sets the normal to (0,-1,0). renderSprites passes -92, so the fillVertexBuffer call
	 * is skipped.
	 */
	private final void prepareRender(byte check, int textureUnit, GlRenderContext context) {
		try {
			SpriteCacheClearer.sharedFloat = context.pointSize;
			if (check >= -60) {
				this.fillVertexBuffer(113, 13, (GlRenderContext)null);
			}

			context.setActiveTexture(textureUnit, 33984);
			context.unbindTextures(94);
			OpenGL.glDisable(16384);
			OpenGL.glDisable(16385);
			context.setDepthMask(false, 268635752);
			OpenGL.glNormal3f(0.0F, -1.0F, 0.0F);

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.B(" + check + ',' + textureUnit + ',' + (context != null?"{...}":"null") + ')');
		}
	}

	/**
	 * Returns null for null data. Byte arrays go through Actor.copyBytes and BinaryCodec instances
	 * through readChunk; any other type throws IllegalArgumentException, which is wrapped below.
	 */
	static final byte[] extractBytes(int offset, Object data, int check, int length) {
		// Only check -1 proceeds; any other value returns null before data is examined. The
		// BinaryCodec call therefore receives check-80, which is -81.
		try {
			if (check != -1) {
				return null;
			} else if (data == null) {
				return null;
			} else if (data instanceof byte[]) {
				return Actor.copyBytes(offset, length, (byte[])((byte[])data));
			} else if (data instanceof BinaryCodec) {
				return ((BinaryCodec)data).readChunk(length, offset, check - 80);
			} else {
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.H(" + offset + ',' + (data != null?"{...}":"null") + ',' + check + ',' + length + ')');
		}
	}

	/**
	 * Draws every node in cache.entityList as a billboard, or does nothing when the context has no
	 * depthTransform; a negative textureUnit takes the disableRenderState path instead of
	 * prepareRender. Nodes are cut into batches wherever the texture id or looping flag changes,
	 * and each batch is bucketed by depth and handed to fillVertexBuffer.
	 */
	final void renderSprites(GlRenderContext context, int textureUnit, SpriteCacheClearer cache, int check) {
		try {
			if (context.depthTransform != null) {
				if (textureUnit >= 0) {
					this.prepareRender((byte)-92, textureUnit, context);
				} else {
					this.disableRenderState(context, check ^ 0xffff91fd);
				}

				float weightX = context.depthTransform.weightX;
				float weightY = context.depthTransform.weightY;
				float weightZ = context.depthTransform.weightZ;
				float baseDepth = context.depthTransform.baseDepth;

				try {
					int depthCount = 0;
					int minDepth = Integer.MAX_VALUE;
					int maxDepth = 0;
					LinkedEntry head = cache.entityList.head;

					for (LinkedEntry node = head.next; node != head; node = node.next) {
						SoundSynthesizer sprite = (SoundSynthesizer)node;
						// Depth is baseDepth + weightX*x + weightY*y + weightZ*z over the node's
						// shifted position, truncated to int. Example: weights (0,0,1), base 100
						// and z 50 give 150.
						int depth = (int)(baseDepth + (weightZ * (float)(sprite.sampleCount >> 12) + ((float)(sprite.startOffset >> 12) * weightY + (float)(sprite.endOffset >> 12) * weightX)));
						// The list order fixes which depth belongs to which node when readIndex
						// walks the list again below.
						this.depths[depthCount++] = depth;
						if (depth < minDepth) {
							minDepth = depth;
						}

						if (maxDepth < depth) {
							maxDepth = depth;
						}
					}

					// Scale the depth range down so it fits into the 1600 buckets
					int bucketCount = maxDepth - minDepth;
					int shift;
					// bucketCount becomes the depth range plus 2. When that exceeds 1600, offsets
					// are shifted right by log2 of the range, minus bucketShiftBase, plus one, and
					// the count becomes the shifted range plus 2; otherwise no shift is applied.
					if (2 + bucketCount > 1600) {
						shift = TriangleRasterizer.log2(-123, bucketCount) + (1 + -this.bucketShiftBase);
						bucketCount = (bucketCount >> shift) - -2;
					} else {
						shift = 0;
						bucketCount += 2;
					}

					int readIndex = 0;
					LinkedEntry node = head.next;
					// Placeholders only; newBatch makes the first node of each pass overwrite
					// them.
					int batchTexture = -2;
					boolean batchLooping = true;
					boolean newBatch = true;

					// Each pass draws a run of sprites sharing the same texture and flag
					while (node != head) {
						// Buckets are cleared only up to bucketCount, since fillVertexBuffer reads
						// no further.
						this.overflowCount = 0;

						for (int bucket = 0; bucketCount > bucket; ++bucket) {
							this.bucketCounts[bucket] = 0;
						}

						for (int slot = 0; slot < 64; ++slot) {
							this.overflowCounts[slot] = 0;
						}

						for (; head != node; node = node.next) {
							SoundSynthesizer sprite = (SoundSynthesizer)node;
							if (newBatch) {
								batchTexture = sprite.loopStart;
								batchLooping = sprite.looping;
								newBatch = false;
							}

							// A differing node ends the pass without advancing readIndex or node,
							// so it starts the next pass and its depth stays aligned; readIndex >
							// 0 keeps the very first node from ending a pass.
							if (readIndex > 0 && (~batchTexture != ~sprite.loopStart || batchLooping != sprite.looping)) {
								newBatch = true;
								break;
							}

							// Offset from minDepth, shifted down; a result of 1600 or more is not
							// stored, so that node is not drawn.
							int bucket = -minDepth + this.depths[readIndex++] >> shift;
							if (bucket < 1600) {
								if (this.bucketCounts[bucket] < 64) {
									this.bucketNodes[bucket][this.bucketCounts[bucket]++] = sprite;
								} else {
									// Full buckets get one of the 64 shared overflow rows
									if (this.bucketCounts[bucket] == 64) {
										// Once all 64 rows are claimed, this node is skipped;
										// readIndex has already advanced, so depths stay aligned.
										if (this.overflowCount == 64) {
											continue;
										}

										// Claims the next row: overflowCount goes from k-1 to k
										// and the count becomes 64+k, so later nodes of this
										// bucket skip this branch and go straight to row k-1.
										this.bucketCounts[bucket] += ++this.overflowCount;
									}

									this.overflowNodes[-1 + (-64 + this.bucketCounts[bucket])][this.overflowCounts[this.bucketCounts[bucket] - 64 - 1]++] = sprite;
								}
							}
						}

						// Any negative texture id is bound as -1.
						if (batchTexture < 0) {
							context.bindSprite(-1, (byte)90);
						} else {
							context.bindSprite(batchTexture, (byte)-125);
						}

						// Looping batches take the saved size when it differs from the current
						// one; otherwise the size is set to 1.0 unless it already is.
						if (batchLooping && SpriteCacheClearer.sharedFloat != context.pointSize) {
							context.setPointSize(SpriteCacheClearer.sharedFloat);
						} else if (context.pointSize != 1.0F) {
							context.setPointSize(1.0F);
						}

						this.fillVertexBuffer(-1978081620, bucketCount, context);
					}

					if (check != 31891) {
						this.createBuffers((GlRenderContext)null, 116);
					}
				} catch (Exception e) {
				}

				// Runs after the inner try, which catches and drops any Exception, so lights,
				// depth mask and point size are restored even when a batch fails.
				this.enableRenderState(context, 26664);
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "rt.E(" + (context != null?"{...}":"null") + ',' + textureUnit + ',' + (cache != null?"{...}":"null") + ',' + check + ')');
		}
	}
}
