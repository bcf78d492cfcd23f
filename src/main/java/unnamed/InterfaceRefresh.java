package unnamed;

/** Requests to refresh the open interfaces. */
final class InterfaceRefresh {
	static int pendingSecondary = -1;
	static int refreshCount = 0;

	/** Flags every open interface for a refresh on the next draw. */
	static final void refreshAll(boolean keepPending) {
		if (!keepPending) {
			pendingSecondary = -1;
		}
		FileRegistry.updatedInterfaceCounter = true;
	}

	/** Counts one refresh of the updated interfaces. */
	static final void refreshUpdate(int guard) {
		refreshCount++;
	}
}
