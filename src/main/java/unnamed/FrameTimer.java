/*
 * Keeps a virtual clock, elapsed, advanced by the average of recent time deltas, and a target that
 * computeDelta moves forward in fixed steps. currentTime reports how far the clock trails the
 * target in units of 1,000,000, and computeDelta either jumps to the target or counts the steps
 * that fell due.
 */
package unnamed;

final class FrameTimer extends ClockSource {
	private long elapsed = 0L;
	private long target = 0L;
	private long lastTime = 0L;
	private long[] samples = new long[10];
	private int sampleHead = 0;
	private int sampleCount = 1;

	@Override
	final long currentTime(int code) {
		elapsed += averageSample(code ^ 0x6dae);
		if(code != 17003) sampleCount = 90;
		// Only code 17003 reaches the sampling path, since 17003 xor 0x6dae is 12229.
		if(target > elapsed) return (target + -elapsed) / 1000000L;
		return 0L;
	}

	@Override
	final void tick(byte flag) {
		if(~target < ~elapsed) elapsed += target + -elapsed;
		lastTime = 0L;
		if(flag != 1) samples = null;
	}

	@Override
	final long readTimestamp(byte flag) {
		return elapsed;
	}

	@Override
	final int computeDelta(int code, long step) {
		if(code != 29399) return 9;
		if(target > elapsed) {
			lastTime += -elapsed + target;
			elapsed += -elapsed + target;
			target += step;
			return 1;
		}
		int k = 0;
		do {
			target += step;
			k++;
			if(k >= 10) break;
		} while(target < elapsed);
		if(~elapsed < ~target) target = elapsed;
		return k;
	}

	// Average of the last recorded time deltas, in nanoseconds.
	private final long averageSample(int code) {
		if(code != 12229) return -128L;
		long now = ClientState3.getAdjustedTime(8) * 1000000L;
		long delta = now + -lastTime;
		lastTime = now;
		// Only deltas strictly between -5,000,000,000 and 5,000,000,000 enter the ten-slot ring;
		// larger jumps still move lastTime but leave the average unchanged.
		if(~delta < 4999999999L && ~delta > -5000000001L) {
			samples[sampleHead] = delta;
			sampleHead = (1 + sampleHead) % 10;
			if(sampleCount < 10) sampleCount++;
		}
		long sum = 0L;
		// Walks back from the newest slot: with sampleHead 3 and sampleCount 2 it sums slots 2 and
		// 1.
		for(int k = 1; ~k >= ~sampleCount; k++) sum += samples[(-k - -10 + sampleHead) % 10];
		return sum / sampleCount;
	}
}
