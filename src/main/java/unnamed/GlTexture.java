/*
 * Creates an OpenGL texture object, keeps the renderer's textureMemory counter in step with an
 * estimate of its size, binds it on the renderer's active unit, sets its filtering parameters and
 * uploads byte, int or float pixel data. Each upload method also builds the mip chain on the CPU
 * by averaging 2x2 blocks and uploads every level. The constructor generates the id, applies
 * parameters and adds the size estimate; finalize releases the id through the renderer. The
 * renderer's boundTargets array is shared state that bind reads and updates.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * Base class for OpenGL textures.
 * Handles uploading texture data and generating mipmaps.
 *
 */
abstract class GlTexture implements GroundObject {

	/**
	 * Only one dimension is stored; estimateSize treats it as the whole size factor, so no height
	 * enters the estimate.
	 */
	private int width;
	/**
	 * Its index is used as the number of interleaved channels per pixel in the size estimate and
	 * in the byte and float uploads.
	 */
	PathWalker format;
	GlRenderContext renderer;
	/**
	 * True if this has mipmap levels
	 */
	private boolean mipmapped;
	int target;
	BitFlag bitFlag;
	/**
	 * Starts as ClanPanel.filteredColour, so the constructor's first applyTextureParameters call
	 * takes the first filtering branch.
	 */
	private SampleLookup filter = ClanPanel.filteredColour;
	/**
	 * Zero means no texture is held; freeTexture checks for a positive id and resets it to zero.
	 */
	private int textureId;

	/**
	 * Replaces oldSize with the current estimate in the renderer total; the constructor passes 0
	 * as oldSize so the first call only adds, and its -75 is below -55 so no bind happens.
	 */
	private final void adjustTextureMemory(int oldSize, int delta) {
		renderer.textureMemory -= oldSize;
		if (delta >= -55) {
			bind(81);
		}
		renderer.textureMemory += estimateSize(-12300);
	}

	private final int estimateSize(int dummy) {
		if (dummy != -12300) {
			adjustTextureMemory(-9, -36);
		}
		// Example: index 4, bits 8, width 256 gives 4 * 8 * 256 = 8192.
		int sizeInBits = format.index * (bitFlag.bits * width);
		// Mipmaps add about a third more; for 8192 this gives 4 * 8192 / 3 = 10922 after integer
		// division.
		if (mipmapped) {
			return 4 * sizeInBits / 3;
		} else {
			return sizeInBits;
		}
	}

	@Override
	public final void bind(int dummy) {
		// boundTargets keeps, per texture unit, which target is enabled there, so switching
		// between targets on one unit unbinds and disables the old one first.
		int v = renderer.getActiveUnit((byte) -128);
		if (dummy != -31050) {
			releaseStatics(31);
		}
		int trg = renderer.boundTargets[v];
		if (target != trg) {
			if (trg != 0) {
				OpenGL.glBindTexture(trg, 0);
				OpenGL.glDisable(trg);
			}
			OpenGL.glEnable(target);
			renderer.boundTargets[v] = target;
		}
		// The texture id is bound even when the target was already enabled, because another
		// texture may be bound to it.
		OpenGL.glBindTexture(target, textureId);
	}

	@Override
	public final void setColourState(int dummy, SampleLookup val) {
		try {
			// Parameters are reapplied only when the filter actually changes.
			if (val != filter) {
				filter = val;
				applyTextureParameters(30992);
			}
			// The flag is set after any parameter update, so a new mipmapped value takes effect at
			// the next applyTextureParameters call.
			if (dummy >= -17) {
				mipmapped = true;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kfa.N(" + dummy + ',' + (val != null ? "{...}" : "null") + ')');
		}
	}

	/**
	 * Passes the current size estimate to the renderer together with the id; zeroing the id
	 * afterwards makes a second call do nothing.
	 */
	private final void freeTexture(int dummy) {
		if (dummy > 32 && textureId > 0) {
			renderer.deleteTexture(estimateSize(-12300), 105, textureId);
			textureId = 0;
		}
	}

	/**
	 * The static block fills it with 'A' to 'Z' (65 + i), 'a' to 'z' (71 + i for i from 26, so 97
	 * to 122), '0' to '9' (i - 4 for i from 52, so 48 to 57), then '*' and '-'.
	 */
	private static char[] alphabet = new char[64];

	static {
		for (int i = 0; i < 26; i++) {
			alphabet[i] = (char) (i + 65);
		}
		for (int i = 26; i < 52; i++) {
			alphabet[i] = (char) (i + 71);
		}
		for (int i = 52; i < 62; i++) {
			alphabet[i] = (char) (i - 4);
		}
		alphabet[62] = '*';
		alphabet[63] = '-';
	}

	/**
	 * Every call in this class passes true, so the textureId assignment below is skipped on those
	 * paths.
	 */
	final int getInternalFormat(boolean dummy) {
		if (!dummy) {
			textureId = 116;
		}
		// Every format and flag pair maps to a single OpenGL internal format. flagG (half float) and flagH (float)
		// select sized variants of the same base formats, and 6145 is the same in all three rows.
		// Any pair that has no mapping throws.
		if (bitFlag == BitFlag.flagD) {
			if (format == TextureFormatA.FORMAT) {
				return 6407;
			}
			if (format == RenderResult.FORMAT) {
				return 6408;
			}
			if (format == WidgetModelCache.pathWalker) {
				return 6406;
			}
			if (format == SleepingInputStream.FORMAT) {
				return 6409;
			}
			if (format == TextureFormatE.FORMAT) {
				return 6410;
			}
			if (format == SceneRenderer2.FORMAT) {
				return 6145;
			}
		} else if (BitFlag.flagG == bitFlag) {
			if (format == TextureFormatA.FORMAT) {
				return 34843;
			}
			if (format == RenderResult.FORMAT) {
				return 34842;
			}
			if (format == WidgetModelCache.pathWalker) {
				return 34844;
			}
			if (format == SleepingInputStream.FORMAT) {
				return 34846;
			}
			if (format == TextureFormatE.FORMAT) {
				return 34847;
			}
			if (format == SceneRenderer2.FORMAT) {
				return 6145;
			}
		} else if (BitFlag.flagH == bitFlag) {
			if (format == TextureFormatA.FORMAT) {
				return 34837;
			}
			if (format == RenderResult.FORMAT) {
				return 34836;
			}
			if (format == WidgetModelCache.pathWalker) {
				return 34838;
			}
			if (format == SleepingInputStream.FORMAT) {
				return 34840;
			}
			if (format == TextureFormatE.FORMAT) {
				return 34841;
			}
			if (format == SceneRenderer2.FORMAT) {
				return 6145;
			}
		}
		throw new IllegalStateException();
	}

	final void uploadByteMipmaps(int texH, int target, int paramZero, int texW, byte[] pixels) {
		try {
			if (paramZero != 0) {
				bind(87);
			}
			// Zero or negative sizes skip the power-of-two check; positive ones must be powers of
			// two so each level halves exactly.
			if (texW > 0 && !PowerOfTwoUtil.isPowerOfTwo(texW, (byte) -92)) {
				throw new IllegalArgumentException("");
			}
			if (texH > 0 && !PowerOfTwoUtil.isPowerOfTwo(texH, (byte) -106)) {
				throw new IllegalArgumentException("");
			}
			int numChannels = format.index;
			int level = 0;
			int mipCount = 0;
			// The chain stops when the smaller side reaches 1; for 8x4 it uploads 8x4, 4x2 and
			// 2x1, three levels, while mipCount goes 4, 2, 1.
			if (texH <= texW) {
				mipCount = texH;
			} else {
				mipCount = texW;
			}
			int currentW = texW >> 1;
			int currentH = texH >> 1;

			int width = texW;
			int height = texH;
			byte[] currentMip = pixels;
			// Sized for level 1; every later level is smaller, so the two arrays can be swapped
			// back and forth without reallocating.
			byte[] nextMip = new byte[currentW * (currentH * numChannels)];
			for (;;) {
				OpenGL.glTexImage2Dub(target, level, getInternalFormat(true), width, height, 0, IgnoreList.getPixelFormat(6410, format), 5121, currentMip, 0);
				if (mipCount <= 1) {
					break;
				}
				// Bytes in one source row; row1 starts one row below row0 so each output sample
				// reads a 2x2 block of the same channel.
				int pitch = numChannels * width;
				byte[] temp = nextMip;
				for (int channel = 0; channel < numChannels; channel++) {
					int dst = channel;
					int row0 = channel;
					int row1 = row0 - -pitch;
					for (int y = 0; currentH > y; y++) {
						for (int x = 0; x < currentW; x++) {
							byte p0 = currentMip[row0];
							row0 += numChannels;
							int sum = (p0 & 255) + (currentMip[row0] & 255);
							sum += currentMip[row1] & 255;
							sum += currentMip[row1 += numChannels] & 255;
							row1 += numChannels;
							row0 += numChannels;
							nextMip[dst] = (byte) (sum >> 2);
							dst += numChannels;
						}
						// row0 and row1 have each walked one full row, so adding pitch skips the
						// row that row1 just read and both move down two rows.
						row1 += pitch;
						row0 += pitch;
					}
				}
				// After the first swap the caller's pixels array becomes the scratch buffer, so
				// from level 2 on its contents are overwritten.
				nextMip = currentMip;
				height = currentH;
				width = currentW;
				currentMip = temp;
				level++;
				mipCount >>= 1;
				currentW >>= 1;
				currentH >>= 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kfa.R(" + texH + ',' + target + ',' + paramZero + ',' + texW + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	final void uploadIntMipmaps(int texH, boolean paramZero, int[] pixels, int target, int texW) {
		try {
			if (texW > 0 && !PowerOfTwoUtil.isPowerOfTwo(texW, (byte) -95)) {
				throw new IllegalArgumentException("");
			}
			if (texH > 0 && !PowerOfTwoUtil.isPowerOfTwo(texH, (byte) -96)) {
				throw new IllegalArgumentException("");
			}
			// Only this one format is accepted, since each int holds four packed 8-bit channels.
			if (format != RenderResult.FORMAT) {
				throw new IllegalArgumentException("");
			}
			int currentW = texW;
			int currentH = texH;
			int level = 0;
			int mipCount = 0;
			if (texH <= texW) {
				mipCount = texH;
			} else {
				mipCount = texW;
			}
			int nextW = texW >> 1;
			int nextH = texH >> 1;
			if (!paramZero) {
				applyTextureParameters(96);
			}
			int[] currentMip = pixels;
			int[] nextMip = new int[nextH * nextW];
			for (;;) {
				OpenGL.glTexImage2Di(target, level, getInternalFormat(true), currentW, currentH, 0, 32993, renderer.pixelType, currentMip, 0);
				if (mipCount <= 1) {
					break;
				}
				int dst = 0;
				int src = 0;
				// src walks the even row and srcNext the odd row; each advances two pixels per
				// output pixel.
				int srcNext = src + currentW;
				for (int y = 0; nextH > y; y++) {
					for (int x = 0; nextW > x; x++) {
						int p0 = currentMip[src++];
						int p1 = currentMip[src++];
						int p2 = currentMip[srcNext++];
						int r = (p0 & 16711680) >> 16;
						int g = (p0 & 65280) >> 8;
						int b = p0 & 255;
						int a = p0 >> 24 & 255;
						int p3 = currentMip[srcNext++];
						a += p1 >> 24 & 255;
						r += (p1 & 16711680) >> 16;
						g += (p1 & 65280) >> 8;
						b += p1 & 255;
						a += p2 >> 24 & 255;
						r += (p2 & 16711680) >> 16;
						g += (p2 & 65280) >> 8;
						b += p2 & 255;
						a += p3 >> 24 & 255;
						r += (p3 & 16711680) >> 16;
						g += (p3 & 65280) >> 8;
						b += p3 & 255;
						// each channel holds the sum of four pixels; dividing by four averages them
						a = ClanMemberUpdate.bitAnd(1020, a) << 22;
						r = ClanMemberUpdate.bitAnd(r << 14, 16711680);
						g = ClanMemberUpdate.bitAnd(g << 6, 65280);
						b = ClanMemberUpdate.bitAnd(1020, b) >> 2;
						nextMip[dst++] = BitUtil.bitOr(BitUtil.bitOr(BitUtil.bitOr(a, r), g), b);
					}
					// Each pointer has moved one full row, so adding currentW jumps over the row
					// the other pointer read.
					src += currentW;
					srcNext += currentW;
				}
				// As in the byte version, the caller's pixels array becomes the scratch buffer
				// after the first level and is overwritten from level 2 on.
				int[] swap = nextMip;
				nextMip = currentMip;
				currentW = nextW;
				currentH = nextH;
				currentMip = swap;
				nextW >>= 1;
				nextH >>= 1;
				mipCount >>= 1;
				level++;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kfa.V(" + texH + ',' + paramZero + ',' + (pixels != null ? "{...}" : "null") + ',' + target + ',' + texW + ')');
		}
	}

	@Override
	protected final void finalize() throws Throwable {
		// 97 is above 32, so this always releases the id if one is still held.
		freeTexture(97);
		super.finalize();
	}

	final void uploadFloatMipmaps(int paramZero, int target, int texH, int texW, float[] pixels) {
		try {
			if (texW > 0 && !PowerOfTwoUtil.isPowerOfTwo(texW, (byte) -99)) {
				throw new IllegalArgumentException("");
			}
			if (texH > 0 && !PowerOfTwoUtil.isPowerOfTwo(texH, (byte) -102)) {
				throw new IllegalArgumentException("");
			}
			int numChannels = format.index;
			// Any value above -8 clears incomingPacket through releaseStatics before the upload.
			if (paramZero > -8) {
				releaseStatics(-106);
			}
			int halfH = texH;
			int halfW = texW;
			int level = 0;
			int mipCount = 0;
			if (texW >= texH) {
				mipCount = texH;
			} else {
				mipCount = texW;
			}
			int nextW = texW >> 1;
			int nextH = texH >> 1;
			float[] currentMip = pixels;
			float[] nextMip = new float[numChannels * nextH * nextW];
			for (;;) {
				OpenGL.glTexImage2Df(target, level, getInternalFormat(true), halfW, halfH, 0, IgnoreList.getPixelFormat(6410, format), 5126, currentMip, 0);
				if (mipCount <= 1) {
					break;
				}
				int pitch = numChannels * halfW;
				float[] temp = nextMip;
				float[] mip = nextMip;
				for (int channel = 0; channel < numChannels; channel++) {
					int dst = channel;
					int row0 = channel;
					int row1 = row0 - -pitch;
					for (int y = 0; y < nextH; y++) {
						for (int x = 0; nextW > x; x++) {
							float sum = currentMip[row0];
							row0 += numChannels;
							sum += currentMip[row0];
							sum += currentMip[row1];
							sum += currentMip[row1 += numChannels];
							row1 += numChannels;
							row0 += numChannels;
							// Float data needs no masking; multiplying the four-sample sum by 0.25
							// gives the mean directly.
							mip[dst] = 0.25F * sum;
							dst += numChannels;
						}
						row1 += pitch;
						row0 += pitch;
					}
				}
				nextMip = currentMip;
				halfW = nextW;
				halfH = nextH;
				currentMip = temp;
				level++;
				mipCount >>= 1;
				nextW >>= 1;
				nextH >>= 1;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kfa.O(" + paramZero + ',' + target + ',' + texH + ',' + texW + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(101, 10);

	/**
	 * incomingPacket is cleared on every call, but alphabet only when the argument equals
	 * 522096520.
	 */
	public static void releaseStatics(int a) {
		incomingPacket = null;
		if (a == 522096520) {
			alphabet = null;
		}
	}

	GlTexture(GlRenderContext renderer, int target, PathWalker format, BitFlag bitFlag, int width, boolean mipmapped) {
		try {
			this.width = width;
			this.renderer = renderer;
			this.format = format;
			this.mipmapped = mipmapped;
			this.target = target;
			this.bitFlag = bitFlag;
			// The id is written into a shared scratch array and copied out at once, so the array
			// must not be relied on after this call.
			OpenGL.glGenTextures(1, MovementController.scratchIds, 0);
			textureId = MovementController.scratchIds[0];
			applyTextureParameters(30992);
			// Runs after the fields are set, because estimateSize reads format, bitFlag, width and
			// mipmapped.
			adjustTextureMemory(0, -75);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "kfa.<init>(" + (renderer != null ? "{...}" : "null") + ',' + target + ',' + (format != null ? "{...}" : "null") + ','
					+ (bitFlag != null ? "{...}" : "null") + ',' + width + ',' + mipmapped + ')');
		}
	}

	private final void applyTextureParameters(int i) {
		// glTexParameteri acts on the currently bound texture, so the renderer binds this one
		// before the parameters are set.
		renderer.bind(this, (byte) 79);
		if (i != 30992) {
			width = 97;
		}
		// The minifying filter also depends on mipmapped, so changing that flag without reapplying
		// leaves the old parameter in place.
		if (filter == ClanPanel.filteredColour) {
			OpenGL.glTexParameteri(target, 10241, mipmapped ? 9987 : 9729);
			OpenGL.glTexParameteri(target, 10240, 9729);
		} else {
			OpenGL.glTexParameteri(target, 10241, !mipmapped ? 9728 : 9984);
			OpenGL.glTexParameteri(target, 10240, 9728);
		}
	}
}
