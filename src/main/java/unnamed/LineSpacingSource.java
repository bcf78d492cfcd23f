/*
 * A single static FontData slot, null until assigned.
 */
package unnamed;

/** Metrics of the font whose line spacing the text tables use. */
final class LineSpacingSource {
	static FontData metrics;
}
