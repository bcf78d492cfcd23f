/*
 * Builds fixed-point sine and cosine tables once at class load, so callers index by angle instead
 * of calling Math.
 */
package unnamed;

/** Sine and cosine of 16384 angles in a full turn, scaled by 16384. */
final class TrigTables {
	static int[] sinTable = new int[16384];
	static int[] cosTable = new int[16384];

	static {
		double step = 2.0 * Math.PI / 16384.0;
		for (int angle = 0; angle < 16384; angle++) {
			// Values are truncated toward zero: angle 4096, a quarter turn, gives sin 16384 and
			// cos 0.
			sinTable[angle] = (int) (16384.0 * Math.sin(angle * step));
			cosTable[angle] = (int) (16384.0 * Math.cos(angle * step));
		}
	}
}
