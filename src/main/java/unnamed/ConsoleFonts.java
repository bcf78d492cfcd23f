/*
 * Holds one static font metrics reference, null until assigned.
 */
package unnamed;

/** Metrics of the console's input font. */
final class ConsoleFonts {
	static FontData inputMetrics;
}
