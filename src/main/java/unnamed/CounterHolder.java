package unnamed;

/** Saved scene state. */
final class CounterHolder {
	static Object value;
}
