/*
 * Copies a model's bounds into a view in one call.
 */
package unnamed;

/** Updates of model views. */
final class ClientCounter {

	/** Refreshes view with the bounds of the newly loaded model. */
	static final void updateModelView(int flags, RenderResult view, RenderBase model, int id, int slot, int guard) {
		// A null model skips the update and leaves the view as it was; otherwise id, flags and
		// slot go first, followed by seven values read from the model.
		if (model != null) {
			view.update(id, flags, slot, model.getIndex(), model.getSize(), model.getViewHeight(), model.getBase(), model.getBufferOffset(), model.getDepth(), model.getCount());
		}
	}
}
