/*
 * Rebuilds the shared 256-entry gamma table when the gamma value changes and holds a pending text
 * slot. For example, level 128 at gamma 2.0 gives 255 * (128/255)^2 ≈ 64.25, which is stored as
 * 64.
 */
package unnamed;

final class GammaController {
	static String text = null;
	public static void clearPendingText(int dummy) {
		if (dummy != -1)
			text = null;
		text = null;
	}
	static final void setGamma(int dummy, double gamma) {
		if (dummy == 25495) {
			/* only apply gamma if it is new */
			if (LoginStateMachine.cachedRatio != gamma) {
				for (int level = 0; level < 256; level++) {
					int gammaLevel = (int) (255.0 * Math.pow(level / 255.0, gamma));
					InterfaceState.gammaTable[level] = gammaLevel <= 255 ? gammaLevel : 255;
				}
				LoginStateMachine.cachedRatio = gamma;
			}
		}
	}
}
