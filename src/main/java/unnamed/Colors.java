package unnamed;

/** Row offset of the canvas layout, and the flag that the colour tables are ready. */
final class Colors {
	static int lastChange = 0;
	static boolean ready = false;
}
