/*
 * Movement controller for running, whose mode ranges over 0 to 2. Mode drops to 0 while the
 * owner's isRunEnabled test holds or its energy value is 0. getCost and canRun apply the same two
 * tests, giving cost 3 and false in those cases and cost 1 and true otherwise.
 */
package unnamed;

final class RunState extends MovementController {
	static ConstantValue constants;
	static Archive archive;
	/** Highest level of each skill, by skill index (the stat update reads it). */
	static int[] runCosts;
	static NodeDeque nodeQueue;

	final int getRunMode(byte b) {
		if (b != -80)
			return 116;
		return mode;
	}

	public static void clearStatics10(int i) {
		constants = null;
		nodeQueue = null;
		archive = null;
		if (i == 19823)
			runCosts = null;
	}

	@Override
	final void setRunning(boolean b) {
		if (this.owner.isRunEnabled(0))
			mode = 0;
		if (!b)
			constants = null;
		if (this.owner.energy.getValue((byte) -80) == 0)
			mode = 0;
		// An out-of-range mode resets to computeMode's result, which is 2.
		if (mode < 0 || mode > 2)
			mode = computeMode(99);
	}

	RunState(ClientSettings actor) {
		super(actor);
	}

	@Override
	final void setMode(int i, int mode) {
		this.mode = mode;
		if (i != -1)
			constants = null;
	}

	@Override
	final int computeMode(int i) {
		if (i < 55)
			runCosts = null;
		return 2;
	}

	@Override
	final int getCost(int i, int j) {
		if (this.owner.isRunEnabled(0))
			return 3;
		if (this.owner.energy.getValue((byte) -80) == 0)
			return 3;
		return 1;
	}

	RunState(int mode, ClientSettings actor) {
		super(mode, actor);
	}

	final boolean canRun(boolean bool) {
		if (bool)
			runCosts = null;
		if (this.owner.isRunEnabled(0))
			return false;
		if (this.owner.energy.getValue((byte) -80) == 0)
			return false;
		return true;
	}

	static {
		constants = new ConstantValue(41);
		// Holds 25 entries: 24 of 99, then 120.
		runCosts = new int[] { 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 120 };
		nodeQueue = new NodeDeque();
	}
}
