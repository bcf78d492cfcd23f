/*
 * One mutable static int set to -1; nothing in this class changes it.
 */
package unnamed;

/** The width mode that marks a focus widget. */
final class FocusModes {
	static int focusModeId = -1;
}
