/*
 * Works out an interface component's size and updates scrolling for its group, its own children
 * and any interface opened from it; it also clears the named-item selection and drops this class's
 * static handlers. Instances only hold a timestamp. drawInterface runs its three scroll updates in
 * that order, all with the same width and height.
 */
package unnamed;

final class InterfaceDrawer extends BaseData {
	static IncomingPacketHandler packetHandler = new IncomingPacketHandler(135, 0);
	long timestamp;
	static ModelCache2 modelCache = new ModelCache2(30, 3);
	static int lastActionTime = 2; // not in the code: chosen (bold font id)
	static WorldReset removeGroundItem = new WorldReset(4, 3);
	static boolean enabled = true;

	static final void drawInterface(int key, InterfaceComponent component, boolean z) {
		try {
			// The layout mode replaces the width only when contentWidth equals ~key. With key 0,
			// that means a contentWidth of -1.
			int width = ~component.contentWidth == key ? component.layoutMode : component.contentWidth;
			// A scroll height of 0 falls back to modelYawOffset.
			int height = component.scrollHeight == 0 ? component.modelYawOffset : component.scrollHeight;
			// The upper 16 bits of interfaceHash select the group's root child list.
			RegionLoader.updateWidgetScroll(width, z, height, component.interfaceHash, (byte) -78, PlayerSettings.childInterfaces[component.interfaceHash >> 16]);
			if (component.children != null) {
				RegionLoader.updateWidgetScroll(width, z, height, component.interfaceHash, (byte) -97, component.children);
			}
			// The buffer cache is keyed by the component's hash, and a hit names the interface
			// that was opened from this component.
			IntValueDecoder node = (IntValueDecoder) (IntValueDecoder) ProjectileSpawner.bufferCache.get(component.interfaceHash, key ^ 0x6e);
			if (node != null) {
				BaseWidget.openChildInterface(32355, node.sourceInterface, z, height, width);
			}
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "oe.B(" + key + ',' + (component != null ? "{...}" : "null") + ',' + z + ')');
		}
	}

	/**
	 * This does nothing while namedItem is already null, so repeat calls are harmless.
	 */
	static final void clearSelection(byte b) {
		if (StateFlag.namedItem != null) {
			StateFlag.namedItem = null;
			OverlayRegions.markOverlapRegions(EncodedRegion.decodeCounter, ModelData2.sharedFlags, Offset.subMenuWidth, ConfigTable.subMenuY, 100);
			// Every byte except -128 passes this test, so lastActionTime becomes -120 whenever a
			// selection was actually cleared.
			if (b >= -127) {
				lastActionTime = -120;
			}
		}
	}

	public static void releaseResources(int mode) {
		packetHandler = null;
		removeGroundItem = null;
		modelCache = null;
		// Mode 3 keeps the current selection. Any other mode also clears it, and the argument -15
		// passes the test inside clearSelection.
		if (mode != 3) {
			clearSelection((byte) -15);
		}
	}

	public InterfaceDrawer() {
		/* empty */
	}

	InterfaceDrawer(long timestamp) {
		this.timestamp = timestamp;
	}
}
