/*
 * Base for state holders. It keeps shared static handlers and tables, plus helpers that rescale
 * screen values or clear them.
 */
package unnamed;

abstract class StateHolder extends BaseData {

	public StateHolder() {

	}

	static final void applyScreenScale(byte value) {
		if (value != 4) {
			loginHandler = null;
		}
		ItemList.savedScale = ScaleConfigE.thresholdHigh;
		Placement.dirty = true;
		OggDemuxer.sizeHint = MapRegionLoader.limit;
		GameCanvas.savedWidth = ResourceCache.width;
		SceneConfig.shortValue = Offset.height;
		// Both counts must be nonzero, which also rules out division by zero. With instanceCount 3
		// and sharedCounterB 2, width becomes 512*3/2 = 768.
		if (ModelBatch.instanceCount != 0 && OverlayEntry.sharedCounterB != 0) {
			ResourceCache.width = ScaleConfigE.thresholdHigh = (short) (512 * ModelBatch.instanceCount / OverlayEntry.sharedCounterB);
			Offset.height = 334;
			MapRegionLoader.limit = 334;
		}
	}

	static final void clearCaches(int dummy) {
		if (dummy != 8) {
			clearStatics(true);
		}
		ModelShadow.clearShadowModels();
	}

	/**
	 * Passing true keeps opcodeTable and archive, while false clears them as well.
	 */
	public static void clearStatics(boolean partial) {
		loginHandler = null;
		buffer = null;
		packetHandler = null;
		if (!partial) {
			opcodeTable = null;
			archive = null;
		}
	}

	static OpcodeTable opcodeTable = new OpcodeTable(9, 2);
	static int[] buffer = new int[8];
	static IncomingPacketHandler packetHandler = new IncomingPacketHandler(87, 0);
	static Archive archive;
	static IncomingPacketHandler loginHandler = new IncomingPacketHandler(39, 20);

}
