package unnamed;

import jagex3.jagmisc.jagmisc;

final class FrameTimer2 extends ClockSource {

	private int sampleIndex;
	private long lastNanos;
	private int sampleCount;
	private long[] samples;
	private long clockTime;
	private long targetTime;

	@Override
	final void tick(byte arg0) {
		if (targetTime > clockTime) {
			clockTime += -clockTime + targetTime;
		}
		lastNanos = 0L;
		if (arg0 != 1) {
			readTimestamp((byte) -21);
		}
	}

	@Override
	final long readTimestamp(byte arg0) {
		return clockTime;
	}

	@Override
	final long currentTime(int arg0) {
		clockTime += averageSampleNanos(-25974);
		if (targetTime > clockTime) {
			return (-clockTime + targetTime) / 1000000L;
		}
		else {
			if (arg0 != 17003) {
				clockTime = 124L;
			}
			return 0L;
		}
	}

	FrameTimer2() {
		targetTime = 0L;
		samples = new long[10];
		sampleIndex = 0;
		sampleCount = 1;
		lastNanos = 0L;
		// A zero reading is treated as an unusable clock, so construction fails instead of timing
		// from zero.
		clockTime = targetTime = jagmisc.nanoTime();
		if (clockTime == 0L) {
			throw new RuntimeException();
		}
	}

	@Override
	final int computeDelta(int arg0, long arg1) {
		if (arg0 != 29399) {
			averageSampleNanos(-40);
		}

		// When behind, the target advances one period per tick, up to 10. With a 20 ms period and
		// the clock 55 ms past the target, this returns 3.
		if (clockTime >= targetTime) {
			/*
			 * We're behind schedule, lets catch up
			 */
			int ticks = 0;
			do {
				targetTime += arg1;

				if (++ticks >= 10) {
					break;
				}
			} while (clockTime > targetTime);

			// Time beyond the 10-tick cap is dropped, not caught up on later calls.
			if (targetTime < clockTime) {
				targetTime = clockTime;
			}

			return ticks;
		}
		else {
			// we're running too fast here, slow down a tad..
			lastNanos += -clockTime + targetTime;
			// The clock jumps forward to the target. The same gap was added to lastNanos, so the
			// next measured interval does not count it twice.
			clockTime += -clockTime + targetTime;
			targetTime += arg1;
			return 1;
		}

	}

	private long averageSampleNanos(int arg0) {
		/*
		 * Naively measures the elapsed time since this method was called previously.
		 */
		long nanoTime = jagmisc.nanoTime();
		long elapsedTime = -lastNanos + nanoTime;
		if (arg0 != -25974) {
			return -27L;
		}
		lastNanos = nanoTime;

		/*
		 * Simply ignore those samples that are out of bounds,
		 * otherwise add the elapsed time to an internal array
		 */
		if (elapsedTime > -5000000000L && elapsedTime < 5000000000L) {
			samples[sampleIndex] = elapsedTime;
			sampleIndex = (1 + sampleIndex) % 10;
			// sampleCount starts at 1 and grows only below 1, so the mean is always the newest
			// stored sample.
			if (sampleCount < 1) {
				++sampleCount;
			}
		}

		/*
		 * Obtain the cumulative value
		 */
		long totalNanos = 0L;
		for (int i = 1; i <= sampleCount; ++i) {
			totalNanos += samples[((10 + -i + sampleIndex) % 10)];
		}

		/*
		 * Return the mean average
		 */
		return totalNanos / sampleCount;
	}

}
