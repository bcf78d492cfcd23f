/*
 * Each call tests four key codes through KeyHelper.isKeyHeld and runs one camera action for each
 * key that is held, so two opposite keys held together both fire in the same call.
 */
package unnamed;

/**
 * The arrow keys held in the game, checked once a tick before the tick halves the camera's speeds:
 * left and right turn the camera (AnimatedLocation.fadeIn, TableCache.startFade), up and down tilt
 * it (tiltUp, ToneCurve.resetCameraTilt).
 */
final class CameraKeys {

	/** The client's codes of the arrow keys (KeyCodeTable). */
	static final int LEFT = 96, RIGHT = 97, UP = 104, DOWN = 105;

	static final void check() {
		// The keys are tested independently; when left and right are both held, fadeIn and
		// startFade both run, and their effects combine.
		if (KeyHelper.isKeyHeld(LEFT))
			AnimatedLocation.fadeIn(-128);
		if (KeyHelper.isKeyHeld(RIGHT))
			TableCache.startFade(6);
		if (KeyHelper.isKeyHeld(UP))
			tiltUp();
		if (KeyHelper.isKeyHeld(DOWN))
			ToneCurve.resetCameraTilt(1089956227);
	}

	/** ToneCurve.resetCameraTilt's counterpart: the tilt speed moves halfway to 12. */
	static final void tiltUp() {
		// The cameraDirtyB flag lets the tilt step happen at most once until something clears the
		// flag, however many calls come in between.
		if (!SceneLocation.cameraDirtyB) {
			SceneLocation.cameraDirtyB = true;
			InterfaceDrawer.enabled = true;
			// This is a halfway step: a speed of 4 becomes 4 + (12 - 4) / 2 = 8, and one more step
			// after the flag is cleared gives 10.
			MoveSpeed.cameraSpeed += (12.0F - MoveSpeed.cameraSpeed) / 2.0F;
		}
	}
}
