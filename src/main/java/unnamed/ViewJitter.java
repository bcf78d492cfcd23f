package unnamed;

/** Ticks since the last view jitter, and its amount. */
final class ViewJitter {
	static int ticks = 0;
	static int amount = 0;
}
