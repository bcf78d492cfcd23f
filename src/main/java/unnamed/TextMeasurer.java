/*
 * Hands off to the shared label metrics, so TextMetrics.metrics must be set before any call.
 */
package unnamed;

/**
 * Measures the drawn width of menu entries.
 */
final class TextMeasurer {
	/**
	 * The width of the entry's label text (option and target), in the metrics the menu labels
	 * are drawn with.
	 */
	static final int measure(ServerListEntry entry, int guard) {
		return TextMetrics.metrics.stringWidth(ScratchBuffer.getLabelText(9631, entry), 32);
	}
}
