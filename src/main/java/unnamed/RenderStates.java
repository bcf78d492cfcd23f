package unnamed;

/**
 * Render state that model batches bind before drawing (its type is not known yet).
 */
final class RenderStates {
	static Object state;
}
