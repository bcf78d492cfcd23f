/*
 * Draws a sub-interface's components only when its group is available, passing the parent's clip
 * edges through unchanged.
 */
package unnamed;

/** Draws an opened sub-interface inside its parent's clip. */
final class PolygonRenderer {

	/** Draws the components of interface interfaceId at x, y if the interface is loaded. */
	static final void drawPolygon(int clipBottom, int interfaceId, int startIndex, int rectIndex, int clipTop, int x, int clipLeft, int clipRight, int y) {
		// When ensureGroup returns false, nothing is drawn for this call.
		if (GroupLoader.ensureGroup(interfaceId, 1596955792)) {
			WidgetRenderCache.drawInterfaceComponents(clipBottom, false, clipTop, rectIndex, clipRight, startIndex, -1, clipLeft, PlayerSettings.childInterfaces[interfaceId], x, y);
		}
	}
}
