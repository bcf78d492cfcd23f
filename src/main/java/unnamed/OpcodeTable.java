package unnamed;

final class OpcodeTable {

    static int instanceCount;
    int opcode;
	
    static ModelCache2 outgoingPacket = new ModelCache2(64, 7);
    /** Zone operation that sets or clears an object's models and retextures; its body varies. */
    static WorldReset setObjectModel = new WorldReset(2, -1); // not in the code: chosen (id and size)
    static TriangleTest triangleTest = new TriangleTest();
    static int lastId = 1; // not in the code: chosen (message font id)
	static Archive archive;

    @Override
    public final String toString() {
        // Always throws, so string concatenation or logging of an OpcodeTable fails at runtime.
        throw new IllegalStateException();
    }

    OpcodeTable(int kind, int opcode) {
        this.opcode = opcode;
    }

    public static void clearCaches(int i) {
        // Only arguments above 71 release the three statics; smaller ones leave them set.
        if (i > 71) {
            outgoingPacket = null;
            archive = null;
            triangleTest = null;
        }
    }

    static final ConstantValue[] getTypeArray(int i) {
		if (i < 86) {
			getTypeArray(-108);
		}
        // A new 31-element array is built on each call, so callers may change it. The types are
        // listed by ascending id; TextAlignment appears twice, through cacheB and cacheA.
        return new ConstantValue[]{Surface.slotType, TexturedModelLoader.constantValue, MapDataLoader.constantValues, ConstantValue.instance, PacketDecoder2.table, TextAlignment.cacheB,
                WidgetLayer.constantValues, ConfigNode.slotType, ModelBatch.constants, ServerListEntry.constants, BZip2State.slotType, LoginState.hueTable,
                AlphaBlitter.slotType, IntChecks.slotType, UnderlayLoader.slotType, LocationState.slotType, ConfigTable.slotType, ConfigList.slotType,
                FileStore.constantValue, ReverseChannelFilter.constants, RunState.constants, UpdateCounters.slotType, TextAlignment.cacheA, GraphicsQuality.constants,
                ProjectionConstants.slotType, ScriptArgs.slotType, CosineTable.slotType, EntryLoader.slotType, ConfigIndex.slotType, NodeList.slotType,
                ParameterMap.constants};
    }
}
