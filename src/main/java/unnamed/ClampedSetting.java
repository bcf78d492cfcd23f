/*
 * Keeps a MovementController mode within 0 to 127. setMode stores any value, and setRunning later
 * replaces an out-of-range one with computeMode(69), which is 127. getCost is 1 for every value.
 */
package unnamed;

final class ClampedSetting extends MovementController {
	ClampedSetting(int value, ClientSettings syncState) {
		super(value, syncState);
	}
	
	@Override
	final void setRunning(boolean check) {
		if (!check) {
			computeMode(-35);
		}
		if (mode < 0 || mode > 127) {
			mode = computeMode(69);
		}
	}
	
	@Override
	final void setMode(int check, int value) {
		if (check != -1) {
			setRunning(false);
		}
		mode = value;
	}
	
	ClampedSetting(ClientSettings syncState) {
		super(syncState);
	}
	
	final int getValue(byte check) {
		if (check != -80) {
			setRunning(false);
		}
		return mode;
	}
	
	@Override
	final int getCost(int check, int value) {
		return 1;
	}
	
	@Override
	final int computeMode(int check) {
		if (check <= 55) {
			return 53;
		}
		return 127;
	}
}
