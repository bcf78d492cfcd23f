/*
 * Two loops run each tick: one steps the players in view and the other marks every loaded
 * interface component dirty.
 */
package unnamed;

/** Per-tick movement of the players in view, and the refresh of updated interfaces. */
final class InterfaceRefresh {
	static int pendingSecondary = -1;

	/** Moves every player in view one step along its path (outside cutscenes). */
	static final void refreshAll(boolean instant) {
		int[] playerIndices = EntityDefinition.actorIndices;
		// Only the first PayloadBase.actorCount entries of actorIndices count, and an index whose
		// player slot is null is skipped.
		for (int index = 0; index < PayloadBase.actorCount; index++) {
			PlayerEntity player = PlayerList.players[playerIndices[index]];
			if (player != null) {
				LocationGroupLoader.updatePlayerPosition(instant, -122, player);
			}
		}
	}

	/** Marks every loaded interface component dirty after server packets changed interfaces. */
	static final void refreshUpdate(int guard) {
		InterfaceComponent[][] groups = PlayerSettings.childInterfaces;
		// A null table is skipped, and so are null groups and null children inside it.
		if (groups == null) {
			return;
		}
		for (int group = 0; group < groups.length; group++) {
			if (groups[group] != null) {
				for (int child = 0; child < groups[group].length; child++) {
					if (groups[group][child] != null) {
						LinkedQueue.markDirty(true, groups[group][child]);
					}
				}
			}
		}
	}
}
