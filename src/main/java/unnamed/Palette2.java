package unnamed;

/** Whether the alternative palette is in use. */
final class Palette2 {
	static boolean isAltMode = false;
}
