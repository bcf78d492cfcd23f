/*
 * Abstract base that holds an owning ClientSettings and a mode. Subclasses supply cost lookup,
 * mode computation, mode setting and running state. The static arrays are shared scratch storage.
 */
package unnamed;

abstract class MovementController {

	static int pendingCount = 0;

	static byte[] movementModes = new byte[2048];

	static int[] scratchIds = new int[1];

	ClientSettings owner;
	int mode;

	abstract int getCost(int from, int to);

	public static void clearStatics(int guard) {
		movementModes = null;
		scratchIds = null;
		// A nonzero guard recurses once with 0, so the depth is at most two.
		if (guard != 0) {
			clearStatics(0);
		}
	}

	abstract void setRunning(boolean running);

	MovementController(ClientSettings owner) {
		try {
			this.owner = owner;
			// computeMode runs before any subclass field initializers, so an override cannot rely
			// on its own fields yet.
			mode = computeMode(111);
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "mk.<init>(" + (owner != null ? "{...}" : "null") + ')');
		}
	}

	abstract int computeMode(int m);

	final void applyMode(int tx, byte flag) {
		if (flag <= -34) {
			// Calls setMode(-1, tx) only when flag is at or below -34 and getCost(tx, 122) is not
			// 3.
			if (getCost(tx, 122) != 3)
				setMode(-1, tx);
		}
	}

	abstract void setMode(int mode, int tx);

	MovementController(int mode, ClientSettings owner) {
		try {
			this.owner = owner;
			this.mode = mode;
		} catch (RuntimeException ex) {
			throw ExceptionWrapper.wrap(ex, "mk.<init>(" + mode + ',' + (owner != null ? "{...}" : "null") + ')');
		}
	}

	static int nextId = 0;
}
