/*
 * Holds the per-sample playback fields of a linked entry: start and end offsets, sample count,
 * loop range and flag, pan, and a sample shift that defaults to 5. The static helpers format a
 * long with decimal and grouping characters, render a tone into an int buffer through BlendThree,
 * and clear shared tables.
 */
package unnamed;

 class SoundSynthesizer extends LinkedEntry {


	byte	sampleShift = 5;

	int	startOffset;

	int	endOffset;

	int	sampleCount;

	int	loopStart;

	int	loopEnd;

	boolean	looping;

	int	pan;

	static int	gapSize;

	static int[]	sineTable;

	/** Indices of the players whose update blocks follow, IdleState.pendingCount of them. */
	static int[]	pendingIndices	= new int[2048];

	static int	precision = 10; // not in the code: chosen (sprite group id)

	/** Group ids of the "ul" (underground locations) map files of the regions being loaded. */
	static int[]	undergroundLocationFileIds;

	/**
	 * renderTone runs only when dummy is above -38; pendingIndices and sineTable are set to null
	 * regardless.
	 */
	public static void releaseTables(byte dummy) {
		if(dummy > -38) {
			renderTone(113, 0.34579676F, true, -121, 26, 103, 110, -122);
		}
		pendingIndices = null;
		sineTable = null;
	}

	/**
	 * flags 0 uses '.' as the decimal mark and ',' for grouping; flags 2 groups with char 160;
	 * other values use ',' and '.'. signed turns grouping on. For example, 1234567 with flags 0,
	 * signed true and decimalPlaces 2 builds "76.543,21", which reverses to "12,345.67".
	 */
	static final String formatWithSeparators(int flags, boolean signed, int base, long number, int decimalPlaces) {
		char separator = ',';
		char dummyChar = '.';
		if(flags==0) {
			separator = '.';
			dummyChar = ',';
		}
		if(flags==2) {
			dummyChar = 160;
		}
		boolean negative = false;
		if (number < 0L) {
			negative = true;
			number = -number;
		}
		// Digits are appended lowest first; the buffer is reversed at the end
		StringBuffer buffer = new StringBuffer(26);
		if (decimalPlaces > 0) {
			for (int i = 0; i < decimalPlaces; i++) {
				int previous = (int) number;
				number /= 10L;
				buffer.append((char) (-(10 * (int) number) + (48 + previous)));
			}
			buffer.append((char) separator);
		}
		int count = 0;
		if(base != 164) {
			precision = 95;
		}

		while (true) {
			int previous = (int) number;
			number /= 10L;
			buffer.append((char) (-((int) number * 10) + (previous + 48)));
			if (number == 0L)
				break;
			if (signed) {
				count++;
				if (count % 3 == 0)
					buffer.append((char) dummyChar);
			}
		}
		
		if (negative)
			buffer.append('-');
		return buffer.reverse().toString();
	}

	/**
	 * Returns a buffer of length ints filled by BlendThree from index 0. volume is scaled by 4096,
	 * so 0.5 gives a scale of 2048.
	 */
	static final int[] renderTone(int seed, float volume, boolean useHighPrecision, int length, int bitsPerSample,
			int loopStart, int loopEnd, int fadeInSteps) {
		if(loopStart < 26) {
			renderTone(-67, 0.25448152F, true, 91, 110, -59, -118, 54);
		}
		int[] buffer = new int[length];
		BlendThree synth = new BlendThree();
		synth.flag = useHighPrecision;
		synth.step = bitsPerSample;
		synth.seed = seed;
		synth.scale = (int) (volume * 4096F);
		synth.offset = loopEnd;
		synth.count = fadeInSteps;
		synth.prepare(4);
		TextureSize.configure(false, length, 1);
		synth.fillRow((byte) -125, buffer, 0);
		return buffer;
	}

	public SoundSynthesizer() {}
}
