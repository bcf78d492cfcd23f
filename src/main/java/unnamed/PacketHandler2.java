package unnamed;

final class PacketHandler2 extends BaseDefinition {

	static DataHolder opaqueDepth = new DataHolder();

	static IncomingPacketHandler incomingHandler = new IncomingPacketHandler(117, -1);

	static int handlerState;

	@Override
	final void process(byte b) {
		// not in the code: chosen: this step, which carries no data, ends the cutscene (state 4 lasts until the next region);
		// its frames draw no scene from then on, as the world's actors stand off the cutscene's map until the region comes
		EntityRenderer.frameCounter = 4;
		Timer.redrawRequested = false;
		if (b >= -77) {
			handlerState = -3;
		}
	}

	/**
	 * Sorts both arrays together over indices 0 to longs.length - offset. Failures are rethrown
	 * with an argument summary.
	 */
	static final void copyArrays(long[] longs, Object[] objects, int offset) {
		try {
			ParallelSorter.sortLongsWithObjects(objects, longs, -116, 0, longs.length - offset);
		} catch (RuntimeException runtimeexception) {
			throw ExceptionWrapper.wrap(runtimeexception, "wr.C(" + (longs != null ? "{...}" : "null") + ',' + (objects != null ? "{...}" : "null") + ',' + offset + ')');
		}
	}

	public static void releaseStatics(byte b) {
		opaqueDepth = null;
		incomingHandler = null;
		if (b <= 98) {
			copyArrays(null, null, -17);
		}
	}

	PacketHandler2(ByteBuffer buffer) {
		super(buffer);
	}

	static final void showOverlay(int key, boolean force) {
		// A non-forced call also refreshes the entry for key 23 before refreshing its own key.
		if (!force) {
			showOverlay(23, true);
		}

		MipmapSet.getOrCreateEntry(20, 28380, key).refreshDeadline((byte) 99);
	}
}
