/*
 * Holds the shared clock, a NanoTimeSource made when the class loads.
 */
package unnamed;

/** The clock that render timings are read from. */
final class TimeKeeper {
	static TimeSource clock = new NanoTimeSource();
}
