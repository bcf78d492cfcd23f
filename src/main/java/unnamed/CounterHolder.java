package unnamed;

/** Saved scene state, and an unused counter. */
final class CounterHolder {
	static Object value;
	static int unusedCounterA = 0;
}
