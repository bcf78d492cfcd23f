/*
 * Shared static flags and helpers for interface handling: a character check for ASCII letters and
 * digits, a type check, and a video-ad trigger through the browser bridge. It also has a recursive
 * walk over interface component trees that queues each component's load or resize script for the
 * given event type. The shared cached array, alignment mode and ad flag are static and can be
 * dropped by the clear method.
 */
package unnamed;

final class ScriptFlags {
	static AlignmentMode alignmentMode;
	static boolean adShown = false;
	static int[] cachedInts;

	static {
		alignmentMode = new AlignmentMode();
		cachedInts = new int[13];
	}

	/**
	 * True only for types 2 and 3; `extra` plays no part.
	 */
	static final boolean isAdOrVideoType(int type, int extra) {
		if (type == 2 || type == 3)
			return true;
		return false;
	}

	/**
	 * `force` sets adShown even when ads are disabled. The result is true only when the bridge
	 * call returns without throwing, and any Throwable, including errors, becomes false.
	 */
	static final boolean tryShowVideoAd(boolean force) {
		if (force)
			adShown = true;
		if (AdFlag.videoAdsEnabled) {
			try {
				BrowserBridge.callWindowFunction("showVideoAd", 124, Applet2.applet);
				return true;
			} catch (Throwable t) {
				return false;
			}
		} else
			return false;
	}

	public static void clearSharedState(int i) {
		cachedInts = null;
		alignmentMode = null;
		// adShown keeps its value only when i is exactly -24897.
		if (i != -24897) {
			adShown = false;
		}
	}

	static final boolean isAlphanumeric(boolean flag, char c) {
		if (flag)
			cachedInts = null;
		// `~c >= -58` is the same as c <= 57, so the first range is '0'..'9'; non-ASCII letters
		// and digits return false.
		if ((c >= '0' && ~c >= -58) || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z'))
			return true;
		return false;
	}

	/**
	 * Type 0 components recurse into their children, then into any sub-interface linked through
	 * their interface hash. Event 0 queues the load script, and event 1 queues the resize script.
	 */
	static final void processInterfaceEvents(InterfaceComponent[] components, int flag, int eventType) {
		try {
			// Recursive calls pass -1, so only a top-level call with another flag sets adShown.
			if (flag != -1)
				adShown = true;
			for (int index = 0; index < components.length; index++) {
				InterfaceComponent component = components[index];
				if (component != null) {
					if (component.type == 0) {
						if (component.children != null)
							processInterfaceEvents(component.children, -1, eventType);
						IntValueDecoder decoder = (IntValueDecoder) ProjectileSpawner.bufferCache
								.get(component.interfaceHash, -100);
						if (decoder != null)
							BaseDefinition.processChildInterface(-22442, decoder.sourceInterface, eventType);
					}
					if (eventType == 0 && component.loadScript != null) {
						MapDataLoader loader = new MapDataLoader();
						loader.component = component;
						loader.objects = component.loadScript;
						ActionDispatcher.enqueue(loader);
					}
					if (eventType == 1 && component.resizeScript != null) {
						// A component with a slot index is skipped unless it still sits at that
						// slot in its parent's children, so a stale or replaced entry never runs
						// its resize script.
						if (component.cacheKey >= 0) {
							InterfaceComponent parent = CameraController.getChildInterface(component.interfaceHash,
									flag ^ 0xffff9ad4);
							if (parent == null || parent.children == null
									|| component.cacheKey >= parent.children.length
									|| component != parent.children[component.cacheKey])
								continue;
						}
						MapDataLoader loader = new MapDataLoader();
						loader.component = component;
						loader.objects = component.resizeScript;
						ActionDispatcher.enqueue(loader);
					}
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "jma.D(" + (components != null ? "{...}" : "null") + ',' + flag + ','
					+ eventType + ')');
		}

	}
}
