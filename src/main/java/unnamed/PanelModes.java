/*
 * Holds one static width mode id, -1 until something sets it.
 */
package unnamed;

/** The width mode that marks a panel widget. */
final class PanelModes {
	static int panelModeId = -1;
}
