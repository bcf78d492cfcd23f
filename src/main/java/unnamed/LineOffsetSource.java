/*
 * One static font metrics slot, null until code assigns it.
 */
package unnamed;

/** Metrics of the font whose line offset the text tables use. */
final class LineOffsetSource {
	static FontData metrics;
}
