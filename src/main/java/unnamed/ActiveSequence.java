package unnamed;

/** The active camera sequence; cleared when the minimap timer runs out. */
final class ActiveSequence {
	static int activeSequence = 0;
}
