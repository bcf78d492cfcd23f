/*
 * Drives a staged loading display and clears client caches, and also supplies pixel rows as a
 * PixelSource subclass. updateDisplayStates creates the progress states and the bar when they are
 * missing, runs one loading step and turns its percentage into label text and a counter. It passes
 * these to the progress bar and then moves through the callback list in turn. getMonochromeOutput
 * and resetClientState can each trigger one such update. All progress state is shared through
 * static fields of other classes, such as ProgressTracker.currentState, SceneLocation.counter,
 * ResourceCache2.name and ObjectCache.stateCode.
 */
package unnamed;

final class ProgressMonitor extends PixelSource {

	ProgressMonitor() {
		super(0, true);
	}

	static int activeCount = 0;
	static int modelCacheSize = 0;
	/**
	 * Holds 100 slots at class load; clearModelCache sets it to null, so any reader after that
	 * call must handle null.
	 */
	static ArchiveEntry[] archiveEntries = new ArchiveEntry[100];



	@Override
	final int[] getMonochromeOutput(byte guard, int row) {
		if (guard != -3) {
			updateDisplayStates(false);
		}
		int[] pixels = imageCache.getImagePixels(row, true);
		// Every entry from 0 to TextureSize.sizeLimit gets TextureRowTable.lookupValues[row], so row must be
		// a valid index into that table.
		if (imageCache.needsResolve) {
			ArrayCopy.fill(pixels, 0, TextureSize.sizeLimit,
					TextureRowTable.lookupValues[row]);
		}
		return pixels;
	}

	public static void clearModelCache(byte guard) {
		archiveEntries = null;
	}

	/**
	 * Clears the caches in a fixed order, with a progress update in the middle unless code is 112,
	 * so the loading screen keeps advancing during a long reset; with code 112 the derived
	 * arguments are 7, 256, -11514 and 14090.
	 */
	static final void resetClientState(byte code) {
		SceneLoaders.loader39.clearResources(100);
		client.renderContext.clear(119);
		DefinitionCache3Holder.cache.clearEntries(2810);
		ResourceCache5Holder.resourceCache5.clearCaches((byte) -124);
		SceneLocation.definitionLoader.clearCaches(code - 105);
		ItemStore.items.clear((byte) -27);
		ClockSource.fileCache.clearCaches(2);
		TableStore.tables.clear(code ^ 0x170);
		NativeHandle.recordCache.clearCache((byte) 54);
		RegionDataReset.textureCache.clear(code - 11626);
		ModelBuilder2.sharedCache.clearCache(code + 13978);
		NamedValue.resourceCache2.clearCache((byte) -81);
		QuadData.textureTable.clearCache((byte) 19);
		DecoderStore.decoders.clear(-29360);
		MapStore.maps.clear(47);
		SceneListHolder.sceneList.resetCaches(0);
		CacheRefs.spriteStore.resetCache((byte) 123);
		RenderState.resourceCache.clearSoft(true);
		WidgetModelHolder.widgetModelCache.clearTemplateCache(-16035);
		MapTile.cache.flushCache(true);
		if (code != 112) {
			updateDisplayStates(false);
		}
		DefinitionCache3Holder.cache.clearCache(true);
		ResourceCache4Holder.resourceCache4.releaseCaches(true);
		ByteBuffer.buffers.clear((byte) 100);
		SceneLocation.definitionLoader.flushCaches(64);
		SessionState.reset(1);
		ModelCache2.clearStoreCaches(-95);
		Landscape.resetCache(11974);
		InterfaceComponent.resetStatics(false);
		HashDigest.clearCacheLocked((byte) 62);
		ReverseChannelFilter.resetStore(12198);
		EntryStore.entries.clear(0);
		TableStore.entries.clear(0);
		IndexStore.entries.clear(0);
		ListStore.entries.clear(0);
		SlotStore.entries.clear(0);
	}


	/**
	 * Passing true only makes sure the states and the bar exist; false also runs a loading step
	 * and refreshes the label, the counter, the bar and the callbacks.
	 */
	static final void updateDisplayStates(boolean skip) {
		// On first use the states are built, the first becomes current, and a start timestamp is
		// taken.
		if (ItemDefinition.progressStates == null) {
			ItemDefinition.progressStates = ProgressState.createStates((byte) 33);
			ProgressTracker.currentState = ItemDefinition.progressStates[0];
			ScaleConfigE.timeStamp = ClientState3
					.getAdjustedTime(8);
		}
		if (LocConfig.progressBar == null) {
			ProgressBarFactory.create((byte) -104);
		}
		// Taken before the loading step, so a state change made inside runLoadingStep shows up as
		// a mismatch below.
		ProgressState state = ProgressTracker.currentState;
		if (!skip) {
			int percentage = TerrainRenderer.runLoadingStep((byte) -122);
			if (ProgressTracker.currentState == state) {
				ResourceCache2.name = ProgressTracker.currentState.labelFormat.format(
						LanguageState.language, -62);
				if (ProgressTracker.currentState.hasRange) {
					// Integer arithmetic maps 0–100 onto the state's range, e.g. 50% with range
					// 20..60 gives 50*40/100+20 = 40.
					SceneLocation.counter = percentage
							* (ProgressTracker.currentState.rangeMax - ProgressTracker.currentState.rangeMin)
							/ 100
							+ ProgressTracker.currentState.rangeMin;
				}
				if (ProgressTracker.currentState.showPercent) {
					ResourceCache2.name = ResourceCache2.name + SceneLocation.counter
							+ "%";
				}
			} else {
				// The step moved to another state: reaching the finished state drops the bar and
				// refreshes; otherwise the previous state is shown as complete at its rangeMax.
				if (ProgressState.finishedState == ProgressTracker.currentState) {
					LocConfig.progressBar = null;
					Refresher.refresh(3, true);
				} else {
					ResourceCache2.name = state.secondaryFormat.format(
							LanguageState.language, 95);
					if (ProgressTracker.currentState.showPercent) {
						ResourceCache2.name = ResourceCache2.name + state.rangeMax
								+ "%";
					}
					SceneLocation.counter = state.rangeMax;
					if ((ProgressTracker.currentState.hasRange) || (state.hasRange)) {
						ScaleConfigE.timeStamp = ClientState3
								.getAdjustedTime(8);
					}
				}
			}
			if (LocConfig.progressBar != null) {
				LocConfig.progressBar.update(ProgressTracker.currentState, 0,
						SceneLocation.counter, ScaleConfigE.timeStamp,
						ResourceCache2.name);
				if (AnimationRegistry.callbacks != null) {
					// Callback i runs only when stateCode equals i - 1, its load percent is at
					// least 100, ByteMapRenderer.counter is at least 1 and the bar is ready; after
					// each run stateCode grows by 1, so later entries can run in the same pass.
					for (int i = ObjectCache.stateCode + 1; i < AnimationRegistry.callbacks.length; i++) {
						if ((AnimationRegistry.callbacks[i].getLoadPercent(-15) >= 100)
								&& (~ObjectCache.stateCode == ~(-1 + i))
								&& (ByteMapRenderer.counter >= 1)
								&& (LocConfig.progressBar.isReady((byte) 98))) {
							try {
								AnimationRegistry.callbacks[i].refresh(!skip);
							} catch (Exception e) {
								// A failing callback discards the whole callback list and ends
								// this update, so the bar is not given that task.
								AnimationRegistry.callbacks = null;

								return;
							}
							LocConfig.progressBar.setTask(true, AnimationRegistry.callbacks[i]);
							ObjectCache.stateCode += 1;
							// Once the last task is reached, the sequence restarts at 0 or -1:
							// a leading default screen (hasDefault) is not shown again.
							if ((ObjectCache.stateCode >= -1 + AnimationRegistry.callbacks.length)
									&& (AnimationRegistry.callbacks.length > 1)) {
								if (SpriteHolder.sequences.hasDefault((byte) -93)) {
									ObjectCache.stateCode = 0;
								} else {
									ObjectCache.stateCode = -1;
								}
							}
						}
					}
				}
			}
		}
	}
}
