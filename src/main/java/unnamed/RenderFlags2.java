package unnamed;

/**
 * Default of the scale value that a session reset restores.
 */
final class RenderFlags2 {
	static short flagShort;
}
