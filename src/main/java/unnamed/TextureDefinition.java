/*
 * Decodes a definition from an opcode stream. The stream can carry a packed RGB colour, which is
 * converted into saturation, luminance, chroma and hue offset, as well as an overlay id, a scale
 * and two toggles. decodeTexture passes each nonzero opcode to decodeOpcode until it reaches a
 * zero byte. Static helpers clear shared caches under their locks and copy values into other
 * classes' static fields.
 */
package unnamed;

final class TextureDefinition {
	int scale;
	int saturation;
	int hueOffset;
	int luminance;
	int chroma;
	boolean allowShade = true;
	int overlayId = -1;
	boolean allowFade = true;
	private int packedRgb = 0;
	static int[] paletteCache;
	public static int frameCounter;

	final void decodeTexture(int i, ByteBuffer buffer) {
		try {
			for (;;) {
				int opcode = buffer.readUnsignedByte(-58);
				if (opcode != 0) {
					// With i = 1615806242 the gate is 117, which is above 102, so decodeOpcode
					// applies the opcodes.
					decodeOpcode(opcode, i - 1615806125, buffer);
					continue;
				}
				if (i == 1615806242) return;
				scale = -46;
				break;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ii.C(" + i + ','
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	static final void flushSyncedCaches(int i, int check) {
		ItemList.renderFlags = i;
		synchronized (TextureDefinition3.cache) {
			// A check below 35 returns while holding only the first lock, so neither cache is
			// cleared. clearPalette's call with -34 therefore only sets renderFlags.
			if (check < 35) return;
			TextureDefinition3.cache.clear((byte) 94);
		}
		synchronized (TexturedFace.cache) {
			TexturedFace.cache.clear((byte) 107);
		}
	}

	private final void rgbToHsl(int rgb, int lightnessScale) {
		double r = (double) ((rgb & 16744655) >> 16) / 256.0;
		double g = (double) ((rgb & 65409) >> 8) / 256.0;
		// Each channel is divided by 256, so 255 becomes about 0.996 and pure white never reaches
		// 1.0.
		double b = (double) (rgb & 255) / 256.0;
		double min = r;
		if (g < min) min = g;
		if (b < min) min = b;
		double max = r;
		if (g > max) max = g;
		if (b > max) max = b;
		double hue = 0.0;
		double sat = 0.0;
		double light = (min + max) / 2.0;
		if (min != max) {
			if (light < 0.5) sat = (max - min) / (min + max);
			if (light >= 0.5) sat = (max - min) / (2.0 - max - min);
			// The hue is in sixths of a turn, from -1 up to 5. A negative value stays negative in
			// hueOffset.
			if (r == max) hue = (g - b) / (max - min);
			else if (g == max) hue = 2.0 + (b - r) / (max - min);
			else if (b == max) hue = 4.0 + (r - g) / (max - min);
		}
		saturation = (int) (sat * 256.0);
		luminance = (int) (light * (double) lightnessScale);
		double hueFraction = hue / 6.0;
		if (luminance < 0) luminance = 0;
		else if (luminance > 255) luminance = 255;
		if (saturation < 0) saturation = 0;
		else if (saturation > 255) saturation = 255;
		// Chroma is 512 * sat * min(light, 1 - light), floored at 1. For pure red, sat = 1 and
		// light is about 0.498, giving luminance 127, chroma 255 and hueOffset 0.
		if (light > 0.5) chroma = (int) (512.0 * (sat * (1.0 - light)));
		else chroma = (int) (512.0 * (light * sat));
		if (chroma < 1) chroma = 1;
		hueOffset = (int) ((double) chroma * hueFraction);
	}

	static final void assignStaticCoords(int regionCounterA, int globalIndex, int size, int resetCode, int ignoreCount,
			byte flag, int decodeMarker) {
		DefinitionDecoder.decodeMarker = decodeMarker;
		IntArrayPair.size = size;
		IgnoreNamesCache.ignoreCount = ignoreCount;
		ResetHolder.resetCode = resetCode;
		if (flag >= -8) TextureDefinition.frameCounter = -124;
		GlobalIndex.value = globalIndex;
		RouteFinder.regionCounterA = regionCounterA;
	}

	private final void decodeOpcode(int opcode, int gate, ByteBuffer buffer) {
		try {
			if (gate > 102) {
				if (opcode == 1) {
					packedRgb = buffer.readUnsignedTriByte(true);
					rgbToHsl(packedRgb, 256);
				} else if (opcode == 2) {
					overlayId = buffer.readUnsignedShort(-9274);
					// The value 65535 marks "no overlay" and is stored as -1.
					if (overlayId == 65535) overlayId = -1;
				} else if (opcode == 3) scale = buffer.readUnsignedShort(-9274) << 2;
				else if (opcode == 4) allowFade = false;
				else if (opcode == 5) allowShade = false;
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "ii.D(" + opcode + ',' + gate + ','
					+ (buffer != null ? "{...}" : "null") + ')');
		}
	}

	public static void clearPalette(boolean bool) {
		TextureDefinition.paletteCache = null;
		if (bool) TextureDefinition.flushSyncedCaches(-26, -34);
	}

	public TextureDefinition() {
		// Scale defaults to 512 for definitions with no opcode 3.
		scale = 512;
	}
}
