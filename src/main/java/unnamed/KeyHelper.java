/*
 * Forwards a held-key query to the shared InterfaceComponent.inputHandler, always passing 0 first.
 */
package unnamed;

/**
 * Asks the client's key handler whether a key is held.
 */
final class KeyHelper {
	static final boolean isKeyHeld(int keyCode) {
		return InterfaceComponent.inputHandler.isKeyPressed(0, keyCode);
	}
}
