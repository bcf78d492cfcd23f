/*
 * Wraps a small numeric setting on top of ValueSetting, read back through getClientState, and also
 * hosts shared statics plus releaseEffect. That routine registers an effect at one slot of two
 * parallel arrays and then stamps the slot's id into SortUtil.longGrid. A reader of the grid can
 * therefore map a stored id back to ClockSource.lightEffects[id - 1].
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class ClientState2 extends ValueSetting {
    static InterfaceComponent dragInterface;
    static boolean hideDisplayName;
    static boolean loaded;
    static ModelCache2 sendInterfaceOnItem = new ModelCache2(121, 16); // not in the code: chosen (the opcode)
    static boolean[] shakeActive = new boolean[5];
    static boolean[] stateFlags;
    static int viewHeight;

    ClientState2(int value, ClientSettings owner) {
        super(value, owner);
    }

    ClientState2(ClientSettings owner) {
        super(owner);
    }

    final int getClientState(byte guard) {
        return getValue(guard);
    }

    /**
     * Adds a light effect to the scene: it takes the next slot of ClockSource.lightEffects (not
     * built yet), and its id, slot + 1, goes into the first free 16-bit part of the id grid on each
     * tile its row spans cover on its plane. A tile that already holds four ids is left as it is.
     */
    static final void releaseEffect(LightEffect effect) {
        // Post-increment: the effect takes the current count as its slot, and the counter then
        // includes it, so the next effect gets the next slot.
        int index = GlShaderProgram.shaderFlagsC++;
        ClockSource.lightEffects[index] = effect;
        PlayerMovementBase.effectFlags[index] = false;
        // The id is slot + 1 because a 16-bit field of 0 marks free space in the grid; slot 0 is
        // stored as 1.
        long id = index + 1;
        AnimationSequence sequence = effect.sequence;
        int plane = effect.type;
        // This is the extent around the sequence's width and depth. Subtraction binds tighter than
        // >>, so each bound is shifted into tile units only after the extent is applied.
        int visibility = sequence.getTotalFrames(true) - CacheInfo.cacheVersion;
        int minX = sequence.getWidth(-16060) - visibility >> GlFramebuffer.scratchB;
        int minY = sequence.getDepth((byte) 27) - visibility >> GlFramebuffer.scratchB;
        int maxY = sequence.getDepth((byte) 27) + visibility >> GlFramebuffer.scratchB;
        // row indexes effect.entries from the top of the span. When minY is clipped up to 0, row
        // skips the entries above the map; for example, a minY of -3 starts at row 3.
        int row = 0;
        if (minY < 0) {
            row -= minY;
            minY = 0;
        }
        if (maxY >= MapHeight.height)
            maxY = MapHeight.height - 1;
        for (int y = minY; y <= maxY; y++, row++) {
            // The high byte is the x offset from minX and the low byte is the run length; for
            // example, 0x0305 covers minX + 3 through minX + 7.
            short span = effect.entries[row];
            int startX = minX + (span >>> 8);
            int endX = startX + (span & 255) - 1;
            if (startX < 0)
                startX = 0;
            if (endX >= AsyncArchiveLoader.baseMode)
                endX = AsyncArchiveLoader.baseMode - 1;
            for (int x = startX; x <= endX; x++) {
                long ids = SortUtil.longGrid[plane][x][y];
                // Fields are tried from the low 16 bits upwards and the id goes into the first
                // that is 0, so effects registered earlier keep the lower fields.
                for (int shift = 0; shift <= 48; shift += 16) {
                    if ((ids >>> shift & 0xffffL) == 0L) {
                        SortUtil.longGrid[plane][x][y] = ids | id << shift;
                        break;
                    }
                }
            }
        }
    }
}
