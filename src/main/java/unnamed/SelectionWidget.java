/*
 * A loading-screen element that always reports itself enabled and does nothing on setMode.
 */
package unnamed;

/**
 * Loading screen element built from a selection node; like the viewport element it needs nothing
 * loaded before it can be shown.
 */
final class SelectionWidget implements ModeController {
	private Archive archive;
	private Selection selection;

	@Override
	public final boolean isEnabled(int guard) {
		return true;
	}

	@Override
	public final void setMode(int guard) {
	}

	@Override
	public final void setFlags(boolean draw, boolean release) {
		// Only a release clears the archive, and the draw flag has no effect; the selection
		// reference is kept.
		if (release) {
			archive = null;
		}
	}

	SelectionWidget(Archive archive, Selection selection) {
		this.archive = archive;
		this.selection = selection;
	}
}
