/*
 * A MovementController whose hooks fix every cost at 1 and the default at 0; setMode stores any
 * value without checking it.
 */
package unnamed;

/**
 * A client setting kept as a plain small number: any value from 0 up is allowed, and it starts at 0.
 */
class ValueSetting extends MovementController {

	ValueSetting(int value, ClientSettings owner) {
		super(value, owner);
	}

	ValueSetting(ClientSettings owner) {
		super(owner);
	}

	@Override
	final int getCost(int guard, int value) {
		return 1;
	}

	@Override
	final void setRunning(boolean guard) {
		// Only a negative mode is replaced by the default; a mode of 0 or more is kept.
		if (mode < 0)
			mode = computeMode(116);
	}

	@Override
	final int computeMode(int guard) {
		return 0;
	}

	@Override
	final void setMode(int guard, int value) {
		mode = value;
	}

	final int getValue(byte guard) {
		return mode;
	}
}
