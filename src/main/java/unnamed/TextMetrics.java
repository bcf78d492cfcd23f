/*
 * Two static font references, both null until they are assigned.
 */
package unnamed;

/** Metrics of the fonts that labels and tooltips are measured with. */
final class TextMetrics {
	static FontData metrics;
	static FontData measurer;
}
