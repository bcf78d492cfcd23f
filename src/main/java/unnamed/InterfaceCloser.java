/*
 * Closes an opened sub-interface and, recursively, everything opened inside it. It unlinks the
 * entry, closes the nested entries whose parent component lies in the closed interface, may unload
 * that interface, and finally redraws the parent component.
 */
package unnamed;

/** Closes a sub-interface that is open inside a component (the reverse of EnvironmentSettings.loadSceneState). */
final class InterfaceCloser {

	/** The script run when the tracked state (IgnoreState.trackedId, ChannelInfo.trackedFlag) changes. */
	static Object stateTrigger;

	/**
	 * Takes the open entry out of ProjectileSpawner.bufferCache, first closing every
	 * sub-interface open inside the components of the closed interface, and redraws the component
	 * it was open in. With unload the closed interface's components are dropped, so the next use
	 * loads them again. An open menu with an entry inside the closed interface is closed first, as
	 * NpcSync closes one whose NPC goes.
	 */
	static final void closeInterface(int guard, boolean unload, IntValueDecoder open, boolean force) {
		// The key is the parent component's hash; its upper 16 bits are the interface id that
		// nested entries are matched on below.
		int parentHash = (int) open.key;
		int interfaceId = open.sourceInterface;
		if (BinaryCodec.isTopLevelMatch(true, -1, parentHash)) {
			AnimationController.resetGlobals(true);
		}
		// The entry is unlinked before the walk starts, so the walk can never find it again.
		open.unlink(false);
		// Closing a nested entry unlinks it from the table, so the walk restarts after each one.
		// The buckets are walked directly: the table's own first/next walk belongs to the callers,
		// which go on with it after this returns.
		boolean closed = true;
		while (closed) {
			closed = false;
			BaseData[] buckets = ProjectileSpawner.bufferCache.nodes;
			for (int bucket = 0; bucket < buckets.length && !closed; bucket++) {
				for (BaseData nested = buckets[bucket].next; nested != buckets[bucket]; nested = nested.next) {
					if ((int) (nested.key >>> 16) == interfaceId) {
						// Nested interfaces are always unloaded, whatever unload was set to for
						// this one.
						closeInterface(guard, true, (IntValueDecoder) nested, force);
						closed = true;
						break;
					}
				}
			}
		}
		if (unload) {
			BaseState.release(interfaceId, -1);
		}
		// When no parent component is found, nothing is redrawn.
		InterfaceComponent parent = CameraController.getChildInterface(parentHash, 25899);
		if (parent != null) {
			LinkedQueue.markDirty(true, parent);
		}
	}
}
