/*
 * Writes the medium preset's value into each graphics setting with applyState, always passing 7 as
 * the last argument, then updates the viewport, sets two more settings, runs the height and bounds
 * setup and finally flags the scene as dirty.
 */
package unnamed;

/** The medium graphics preset (level 2), between RenderBuffer.resetRenderState (1) and SceneObject4.resetPreferences (3). */
final class LoadHelper {

	static final void resetLoad(int dontCare) {
		// not in the code: chosen: each value between presets 1 and 3, or preset 1's where no whole number lies between
		ClientHolder.settings.applyState(ClientHolder.settings.setting4613, 0, 7);
		// Most settings get 0; setting4606 and setting4603 get 1, and actionState and setting4594
		// get 2 after the viewport update.
		ClientHolder.settings.applyState(ClientHolder.settings.setting4598, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4606, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4603, 1, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4595, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4586, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4605, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4577, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4572, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4579, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.idleState, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4592, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4601, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4589, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4574, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4578, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4584, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4573, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4580, 0, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4583, 0, 7);
		// Runs between the two groups of settings, so any settings it reads are already written
		// for the first group but not yet for actionState and setting4594; keep that order when
		// adding settings.
		ChunkParser.updateViewport(2);
		ClientHolder.settings.applyState(ClientHolder.settings.actionState, 2, 7);
		ClientHolder.settings.applyState(ClientHolder.settings.setting4594, 2, 7);
		MapHeight.setup(4);
		Bounds2.reset(-14933);
		// Raised last, only after every setting and setup call above has run.
		SceneFlags.dirty = true;
	}
}
