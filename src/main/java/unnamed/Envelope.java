/*
 * Holds a breakpoint curve read from a buffer and walks it one sample at a time, interpolating
 * linearly between points in 15-bit fixed point. Call resetCurve before replaying so nextSample
 * starts again from the first point.
 */
package unnamed;

final class Envelope
{

	private int[] levels;

	int loopStart;

	int loopEnd;

	private int pointCount;

	int curveType;

	private int[] times;

	private int segmentEnd;

	private int slope;

	private int currentValue;

	private int sampleCounter;

	private int pointIndex;

	/**
	 * The default curve is a straight ramp from level 0 at time 0 to level 65535 at time 65535.
	 */
	public Envelope() {
		pointCount = 2;
		times = new int[2];
		levels= new int[2];
		times[0] = 0;
		times[1] = 65535;
		levels[0] = 0;
		levels[1] = 65535;
	}

	/**
	 * Reads a count byte, then that many (time, level) pairs of unsigned shorts.
	 */
	final void decodePoints(ByteBuffer buf) {
		pointCount = buf.readUnsignedByte(-116);
		
		times = new int[pointCount];
		levels = new int[pointCount];
		for (int i = 0; i < pointCount; ++i) {
			times[i] = buf.readUnsignedShort(-9274);
			levels[i] = buf.readUnsignedShort(-9274);
		}
	}

	final int nextSample(int bitRate) {
		if (sampleCounter >= segmentEnd) {
			currentValue = levels[pointIndex++] << 15;
			
			if (pointIndex >= pointCount) {
				pointIndex = pointCount - 1;
			}
			
			// Times are fractions of 65536 of the length in samples: with the default curve and
			// bitRate 100, segmentEnd is 99 and the slope per sample is (65535 << 15) / 99.
			segmentEnd = (int)((double)times[pointIndex] / 65536.0 * (double)bitRate);
			
			// A segment with no samples left keeps the previous slope.
			if (segmentEnd > sampleCounter) {
				slope = ((levels[pointIndex] << 15) - currentValue) / (segmentEnd - sampleCounter);
			}
		}
		
		currentValue += slope;
		++sampleCounter;
		// Returns the value from before this step, so a segment's first sample equals its starting
		// level.
		return -slope + currentValue >> 15;
	}

	final void resetCurve() {
		segmentEnd = 0;
		pointIndex = 0;
		slope = 0;
		currentValue = 0;
		sampleCounter = 0;
	}

	/**
	 * The first int goes into loopEnd and the second into loopStart.
	 */
	final void decode(ByteBuffer buf) {
		curveType = buf.readUnsignedByte(-16);
		loopEnd = buf.readInt(0);
		loopStart = buf.readInt(0);
		decodePoints(buf);
	}

}
