/*
 * Draws bounded ints from a java.util.Random and sets the ticks of an entry got from MipmapSet.
 */
package unnamed;

import java.util.Random;

final class RandomUtils {

	static final int nextBoundedInt(int bound, byte mode, Random random) {
		try {
			if (bound <= 0) {
				throw new IllegalArgumentException();
			}
			// power-of-two bound: take the high bits of the scaled value
			if (ByteEncoder.isPowerOfTwo(bound, (byte) -105)) {
				// Java uses the low six bits of a long shift count, so this shifts by 32: bound 8
				// keeps the top three bits of the unsigned draw.
				return (int) (bound * (random.nextInt() & 4294967295L) >> -926895136);
			}
			// threshold wraps to 2^31 minus (2^32 mod bound), so bound evenly divides the number
			// of accepted draws. With bound 3, only Integer.MAX_VALUE is rejected.
			int threshold = -(int) (4294967296L % bound) + Integer.MIN_VALUE;
			int nextInt;
			do {
				nextInt = random.nextInt();
			} while (threshold <= nextInt);
			return BoundedRandomHelper.remainder(5827, nextInt, bound);
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e,
					"wfa.A(" + bound + ',' + mode + ',' + (random != null ? "{...}" : "null") + ')');
		}
	}

	static final void scheduleTask(int ticks, int code, int key) {
		if (code != 30373) {
			matchesFlag(113, -49);
		}
		TimedEffect task = MipmapSet.getOrCreateEntry(17, code - 1993, key);
		task.markForRemoval((byte) -106);
		task.ticksRemaining = ticks;
	}

	static final boolean matchesFlag(int kind, int value) {
		if (kind != -7)
			return true;
		if (value != 3 && ~value != -6 && ~value != -7)
			return false;
		return true;
	}

	static Landscape[] heightMaps;

	public static void clearStatics(byte mode) {
		if (mode != 52) {
			nextBoundedInt(-18, (byte) -9, null);
		}
		heightMaps = null;
	}

}
