package unnamed;

final  class ColorBlender {
	static boolean blendEnabled;
	// Blends the 6-, 3- and 7-bit fields of two packed colours, a/128 towards source
	static final int blendColor(int extra, int a, int source, int target) {
		if (target == source)
			return target;
		if(extra >= -68) {
			blendEnabled = false;
		}
		// a runs from 0 to 128, and a/128 of source is mixed into target; e.g. 7-bit fields 100
		// and 20 at a=64 give (20*64 + 100*64) >> 7 = 60.
		int endAlpha = 128 + -a;
		return 0xfc00 & a * (source & 0xfc00) + (0xfc00 & target) * endAlpha >> 7
				| (target & 0x380) * endAlpha - -(a * (0x380 & source)) >> 7 & 0x380
				| (0x7f & target) * endAlpha + a * (0x7f & source) >> 7 & 0x7f;
	}
}
