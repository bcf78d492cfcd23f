/*
 * Decodes a byte payload into per-entry parallel arrays. It uploads a power-of-two pixel image and
 * its chain of half-size levels to OpenGL, building each smaller level by 2x2 averaging. It also
 * fetches or creates TimedEffect entries in a shared cache keyed by group and key. addEntry goes
 * through getOrCreateEntry and then overwrites the entry's variant and tick count.
 */
package unnamed;

import jaggl.OpenGL;

final class MipmapSet extends BaseData {
	/**
	 * types, flags, sizes and values are parallel arrays of length count, one slot per decoded
	 * entry.
	 */
	int[] types;
	int count;
	int[][] values;
	int[] sizes;
	static QuadData[] quadCache;
	int id;
	boolean[] flags;

	static final void addEntry(int variantIndex, int group, int key, int ticksRemaining) {
		TimedEffect effect = getOrCreateEntry(group, group ^ 0x6ed7, key);
		effect.markForRemoval((byte) -106);
		effect.variantIndex = variantIndex;
		effect.ticksRemaining = ticksRemaining;
	}

	static final void uploadMipmapChain(int width, int target, int type, int height, int internalFormat, int format, boolean flag, int[] pixels) {
		try {
			if (!flag) {
				cachedShort = 41;
			}
			// Only a positive size that is not a power of two is rejected; a zero or negative size
			// passes these checks.
			if ((width <= 0 || !PowerOfTwoUtil.isPowerOfTwo(width, (byte) -115)) && width > 0) {
				throw new IllegalArgumentException("");
			}
			if ((height <= 0 || !PowerOfTwoUtil.isPowerOfTwo(height, (byte) -105)) && height > 0) {
				throw new IllegalArgumentException("");
			}
			if (format != 32993) {
				throw new IllegalArgumentException("");
			}
			int level = 0;
			int minSize;
			if (width >= height) {
				minSize = height;
			} else {
				minSize = width;
			}
			// dst is sized for the first reduced level, and every later level is smaller, so the
			// two buffers can be swapped and reused.
			int halfWidth = width >> 1;
			int halfHeight = height >> 1;
			int[] src = pixels;
			int[] dst = new int[halfWidth * halfHeight];
			while (true) {
				OpenGL.glTexImage2Di(target, level, internalFormat, width, height, 0, format, type, src, 0);
				// Stops once the smaller side reaches 1; an 8x4 image uploads 8x4, 4x2 and 2x1 as
				// levels 0, 1 and 2.
				if (minSize <= 1) {
					break;
				}
				int dstIndex = 0;
				int srcIndex = 0;
				// rowIndex runs one row below srcIndex, so each step reads a 2x2 block; after each
				// row of blocks, both indices skip one more row.
				int rowIndex = width + srcIndex;
				// Average each 2x2 block of the current level into one pixel of the next level
				for (int row = 0; halfHeight > row; row++) {
					for (int col = 0; col < halfWidth; col++) {
						int p00 = src[srcIndex++];
						int p01 = src[srcIndex++];
						int p10 = src[rowIndex++];
						int a00 = (p00 >> 24) & 0xff;
						int p11 = src[rowIndex++];
						dst[dstIndex++] = BitOps.or(
							BitOps.or(
								BitMask.and(((p00 & 0xff31) >> 8) + ((p01 & 0xff70) >> 8) + ((p10 & 0xffc3) >> 8) + ((p11 & 0xffbd) >> 8) << 6, 65280),
								BitOps.or(BitMask.and(16711680, (((p00 & 0xff5bd2) >> 16) + ((p01 >> 16) & 255) + ((p10 >> 16) & 255) + ((p11 >> 16) & 255)) << 14), BitMask.and(a00 + ((p01 >> 24) & 255) + ((p10 >> 24) & 255) + ((p11 >> 24) & 255) << 22, -16777216))),
							BitMask.and((p00 & 255) + (p01 & 255) + (p10 & 255) + (p11 & 255), 1020) >> 2);
					}
					srcIndex += width;
					rowIndex += width;
				}
				// After the swap, dst is the previous source, which from the third level on is the
				// caller's pixels array, so its contents get overwritten.
				int[] swap = dst;
				dst = src;
				src = swap;
				width = halfWidth;
				height = halfHeight;
				halfWidth >>= 1;
				level++;
				minSize >>= 1;
				halfHeight >>= 1;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ks.B(" + width + ',' + target + ',' + type + ',' + height + ',' + internalFormat + ',' + format + ',' + flag + ',' + (pixels != null ? "{...}" : "null") + ')');
		}
	}

	static Buffer2 buffer = new Buffer2();
	static short cachedShort = 205;

	MipmapSet(int id, byte[] data) {
		try {
			this.id = id;
			ByteBuffer reader = new ByteBuffer(data);
			// Layout: a count byte, then count type bytes (6 is read as 2), count flag bytes (1
			// means true), count unsigned shorts, count list-length bytes, and finally every
			// list's bytes in entry order.
			count = reader.readUnsignedByte(-30);
			flags = new boolean[count];
			types = new int[count];
			values = new int[count][];
			sizes = new int[count];
			for (int i = 0; count > i; i++) {
				types[i] = reader.readUnsignedByte(-40);
				if (types[i] == 6) {
					types[i] = 2;
				}
			}
			for (int i = 0; count > i; i++) {
				flags[i] = reader.readUnsignedByte(-70) == 1;
			}
			for (int i = 0; i < count; i++) {
				sizes[i] = reader.readUnsignedShort(-9274);
			}
			for (int i = 0; i < count; i++) {
				values[i] = new int[reader.readUnsignedByte(-116)];
			}
			for (int i = 0; i < count; i++) {
				for (int j = 0; j < values[i].length; j++) {
					values[i][j] = reader.readUnsignedByte(-42);
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ks.<init>(" + id + ',' + (data != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearStatics(byte tag) {
		quadCache = null;
		buffer = null;
		if (tag > -106) {
			quadCache = null;
		}
	}

	static final TimedEffect getOrCreateEntry(int group, int salt, long key) {
		// A long shift uses only the low six bits of its distance, so this key is group << 56 OR
		// key; the lookup runs before the salt check.
		TimedEffect effect = (TimedEffect) SoundSynthesizer2.cache.get((long) group << -2062291400 | key, 80);
		// Any salt other than 28380 returns null without adding to the cache.
		if (salt != 28380) {
			return null;
		}
		if (effect == null) {
			effect = new TimedEffect(group, key);
			SoundSynthesizer2.cache.put(salt ^ 0x6eeb, effect.key, effect);
		}
		return effect;
	}
}
