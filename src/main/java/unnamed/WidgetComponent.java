/*
 * Decodes a component that carries five unsigned shorts after the base definition's fields: origin
 * X and Y, extents X and Y, and opacity. process passes the origin and X extent to
 * FileStore.setViewport, the Y extent and opacity to VertexBuffer.setOrigin, and requests a
 * redraw. Static helpers build an action label and reset shared selection fields.
 */
package unnamed;

final class WidgetComponent extends BaseDefinition {

	private int originX;
	private int originY;
	private int extentX;
	private int extentY;
	private int opacity;
	static int sharedCounter;
	static RenderLayout defaultLayout = new RenderLayout(7, 0, 1, 1);

	public static void clearDefaultLayout(int i) {
		defaultLayout = null;
	}

	/**
	 * Gives null unless the flag is set or the component has option scripts (scriptArray26). A
	 * missing or blank action shows as "Hidden-n" only when showHidden is on.
	 */
	static final String getActionText(int actionIndex, InterfaceComponent component, boolean dummy) {
		try {
			if (dummy) {
				resetHoverState((byte) -38);
			}

			// Example: with actions {"Open", " "}, index 1 trims to empty and gives "Hidden-1"
			// with showHidden on, null otherwise; index 0 gives "Open" once the flag or scripts
			// check passes.
			String text = client.getInterfaceFlags(component).isFlagSetShifted(actionIndex, 1) || component.scriptArray26 != null ? (component.actions != null && actionIndex < component.actions.length && component.actions[actionIndex] != null && component.actions[actionIndex].trim().length() != 0 ? component.actions[actionIndex] : (Transform3D.showHidden ? "Hidden-" + actionIndex : null)) : null;
			return text;
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "me.C(" + actionIndex + ',' + (component != null ? "{...}" : "null") + ',' + dummy + ')');
		}
	}

	@Override
	final void process(byte key) {
		FileStore.setViewport(this.originX, 100, 127, this.extentX, 100, false, this.originY);
		VertexBuffer.setOrigin(this.opacity, this.extentY, 0, (byte) 21);
		Timer.redrawRequested = true;
		if(key >= -77) clearDefaultLayout(-61);
	}

	/**
	 * Resets a shared counter to 0 and three shared ids to -1.
	 */
	static final void resetHoverState(byte key) {
		if(key <= -1) {
			ViewPosition.sharedCounter = 0;
			RenderFlags.lastSlot = -1;
			Placement.lastSelectedId = -1;
			FriendNameUtils.cachedFriendSlot = -1;
		}
	}

	WidgetComponent(ByteBuffer buffer) {
		super(buffer);

		try {
			// The read order is the encoded order; changing it misreads every field after it.
			this.originX = buffer.readUnsignedShort(-9274);
			this.originY = buffer.readUnsignedShort(-9274);
			this.extentX = buffer.readUnsignedShort(-9274);
			this.extentY = buffer.readUnsignedShort(-9274);
			this.opacity = buffer.readUnsignedShort(-9274);
		} catch (RuntimeException exception) {
			throw ExceptionWrapper.wrap(exception, "me.<init>(" + (buffer != null ? "{...}" : "null") + ')');
		}
	}
}
