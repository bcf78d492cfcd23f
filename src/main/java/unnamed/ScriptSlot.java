/*
 * Bundles a record of one vertex attribute, a test of which client states hold a connection, and
 * the cutscene loader. loadCacheGroup is polled until it returns true. Each poll waits for the
 * group's file, decodes it once through decodeCutscene and readStep into static tables, then waits
 * until every decoded step reports ready. decodedId is the state shared between polls, and it
 * keeps repeated polls from decoding the same group twice.
 */
package unnamed;

/**
 * One vertex attribute of an interleaved GL vertex buffer: the buffer it reads from, the GL
 * component type (5126 float, 5121 unsigned byte), the number of components per vertex and the
 * byte offset of the attribute inside each vertex. The stride comes from the buffer.
 */
final class ScriptSlot {
    GpuBuffer buffer;
    int dataType;
    int componentCount;
    /**
     * This counts from each vertex's start, so the attribute of vertex n sits at n times the
     * buffer's stride plus offset.
     */
    int offset;

    ScriptSlot(GpuBuffer buffer, int dataType, int componentCount, int offset) {
        this.buffer = buffer;
        this.dataType = dataType;
        this.componentCount = componentCount;
        this.offset = offset;
    }

    /** True in the states that hold a server connection: the lobby states and the game (11, 12). */
    static final boolean isSpecialCode(int state, boolean guard) {
        return ProjectileSpawner.isValidMode(state, true) || state == 11 || state == 12;
    }

    /** The cutscene whose file is decoded and waits for its steps to be ready; -1 once it has started. */
    private static int decodedId = -1;

    /**
     * True once the cutscene's group, which the cutscene packet requested, is loaded from
     * CutsceneLoader.loader and decoded, and every step is ready; until then the load keeps
     * fetching it.
     */
    static final boolean loadCacheGroup(int group, int guard) {
        // Not loaded yet: the caller polls again later.
        if (!CutsceneLoader.loader.isLoaded(group, guard))
            return false;
        // Decoding happens only when this group differs from the one last decoded, so later polls
        // only recheck readiness. Asking for another group before the first finishes replaces the
        // tables.
        if (decodedId != group) {
            decodeCutscene(new ByteBuffer(CutsceneLoader.loader.getFile(group, guard)));
            // This is set after decoding, so a decode that throws is tried again on the next poll.
            decodedId = group;
        }
        // Trace for group 7: the first poll finds it unloaded; the second decodes it and finds a
        // step not ready; the third skips decoding, finds all steps ready and returns true.
        for (int index = 0; index < ArrayUtil.nodes.length; index++) {
            if (!ArrayUtil.nodes[index].isReady(10926))
                return false;
        }
        // The reset makes a later request for the same group decode afresh instead of reusing
        // these tables.
        decodedId = -1;
        return true;
    }

    /**
     * A cutscene file: its header (ClanMemberUpdate.readCounters), then a count and the records of
     * the map's chunk copies (RenderBase2.pendingWalls, which ToneCurve.rebuildRegionFlags lays
     * out), the actors (BaseLayout.layouts), the locations (Transformation.entries) and the timed
     * steps (ArrayUtil.nodes, in time order), each step a type byte first.
     */
    static final void decodeCutscene(ByteBuffer buffer) { // not in the code: chosen (the layout: the counts unsigned shorts, in this order)
        // Each reader consumes bytes from the shared buffer, so the reads must follow the file
        // order exactly, or every later field shifts.
        ClanMemberUpdate.readCounters(buffer, true);
        // The previous cutscene's copies are cleared before this one's are appended, so they never
        // mix.
        RenderBase2.pendingWalls.clear(-1001);
        // Counts are unsigned shorts (0 to 65535), and a count of 0 leaves that table empty.
        for (int count = buffer.readUnsignedShort(-9274); count > 0; count--) {
            // not in the code: chosen (the record: the source's plane byte, tile x and y shorts, then
            // bytes: the width and height in chunks, the plane and chunk x, y it goes to, its rotation)
            MapHeader copy = new MapHeader();
            // Each copy record is 11 bytes: one byte, two shorts and six bytes.
            copy.typeCode = buffer.readUnsignedByte(-122);
            copy.sizeY = buffer.readUnsignedShort(-9274);
            copy.sizeX = buffer.readUnsignedShort(-9274);
            copy.rotation = buffer.readUnsignedByte(-122);
            copy.paramA = buffer.readUnsignedByte(-122);
            copy.paramB = buffer.readUnsignedByte(-122);
            copy.paramC = buffer.readUnsignedByte(-122);
            copy.paramD = buffer.readUnsignedByte(-122);
            copy.paramE = buffer.readUnsignedByte(-122);
            RenderBase2.pendingWalls.addLast(copy, (byte) -30);
        }
        // The actor, location and step arrays are replaced whole, not appended to.
        BaseLayout.layouts = new EntityEffect[buffer.readUnsignedShort(-9274)];
        for (int index = 0; index < BaseLayout.layouts.length; index++)
            BaseLayout.layouts[index] = new EntityEffect(buffer, index);
        Transformation.entries = new EntityUpdater[buffer.readUnsignedShort(-9274)];
        for (int index = 0; index < Transformation.entries.length; index++)
            Transformation.entries[index] = new EntityUpdater(buffer);
        ArrayUtil.nodes = new BaseDefinition[buffer.readUnsignedShort(-9274)];
        for (int index = 0; index < ArrayUtil.nodes.length; index++)
            ArrayUtil.nodes[index] = readStep(buffer.readUnsignedByte(-122), buffer);
    }

    /**
     * One step of a cutscene by its type. The camera along the paths (RegionSetup) has no type:
     * the code holds no reader of the camera paths it follows.
     */
    private static BaseDefinition readStep(int type, ByteBuffer buffer) {
        // Any type outside 0 to 15 gives null.
        switch (type) { // not in the code: chosen (the step types)
        case 0: return new PacketHandler2(buffer);
        case 1: return new ModelAnimation(buffer);
        case 2: return new EntityMovement(buffer);
        case 3: return new ObjectDefinitionLoader(buffer);
        case 4: return new OverlayEntry(buffer);
        case 5: return new ShapeOverlay(buffer);
        case 6: return new SoundEffect2(buffer);
        case 7: return new SpriteEntry(buffer);
        case 8: return new TextLabel(buffer);
        case 9: return new WidgetComponent(buffer);
        case 10: return new ModelHolder(buffer);
        case 11: return new SceneTile(buffer);
        case 12: case 13: case 14: case 15:
            // A projectile: bit 0 of type - 12 starts it at an actor, bit 1 ends it at one.
            return new ProjectileSpawner(buffer, type - 12 & 1, type - 12 >> 1);
        default: return null;
        }
    }

}
