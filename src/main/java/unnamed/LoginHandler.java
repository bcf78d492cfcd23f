/*
 * An AnimationController subclass whose frame callback plays sounds, and two static helpers. One
 * starts a request and stores its hash in NativeHandle3.lastHandle. The other decodes the world
 * list into ConfigTable.configEntries and sets LoginFlags.enabled.
 */
package unnamed;

/**
 * Animation controller that interface components create for their model animations; also holds the
 * state of a song request and the reader of the world list's full part.
 */
class LoginHandler extends AnimationController {
    /** Sprite group of the sides of the layered menu's border (ActorVisual.drawBorderSprites). */
    static int chatRank = 18; // not in the code: chosen (sprite group id)
    static int chatSeed;

    LoginHandler() {
        super(false);
    }

    /** A frame of an interface model's animation plays the frame's sound effect, with no position. */
    @Override
    final void onSequenceFrame(byte flag, int frame, ObjectDefinition4 definition) {
        SoundEffect.playSound(definition, (byte) 64, frame);
    }

    /**
     * Starts a request through ObjectCache.configure, with the time to wait before it starts.
     */
    static final void setLoginState(long hash, int component, int index, int depth, Archive data, int flags,
            boolean visible, byte guard) {
        // Same request start as LoginCounter.submitRequest, except that the hash is kept and no
        // pending data is stored.
        ObjectCache.configure(visible, flags, data, -51, index, depth, component);
        NativeHandle3.lastHandle = hash;
    }

    /**
     * The world list's full part, before its population update (ComponentBase.readUpdatedValues):
     * the lowest world id (ServerListEntry.listIndex), the highest (DateWidget.cachedValue) and the
     * world count (RenderBase2.renderFlags), each a smart; then each world: its id less the lowest
     * (a smart), its flag bits (an int), its location and its address (two strings). The worlds
     * are kept by that index in ConfigTable.configEntries, which TableCache.getEntry then takes
     * (LoginFlags.enabled).
     */
    static final void readServerData(byte guard, ByteBuffer buffer) { // not in the code: chosen (the layout)
        // These reads must stay in this order, since each smart comes straight after the one
        // before it in the buffer.
        ServerListEntry.listIndex = buffer.readSmart(false);
        DateWidget.cachedValue = buffer.readSmart(false);
        RenderBase2.renderFlags = buffer.readSmart(false);
        // Sized by the range of ids, not by the count, so missing ids leave null slots. With
        // lowest 1, highest 10 and three worlds, the array has 10 entries and 7 of them are null.
        ConfigTable.configEntries = new Request[DateWidget.cachedValue - ServerListEntry.listIndex + 1];
        for (int index = 0; index < RenderBase2.renderFlags; index++) {
            // The offset is both the array index and the id less the lowest. An offset above
            // highest minus lowest throws ArrayIndexOutOfBoundsException, and a repeated offset
            // replaces the earlier world.
            int offset = buffer.readSmart(false);
            Request world = new Request();
            world.priority = ServerListEntry.listIndex + offset;
            // Flag bits, then two strings in a fixed order; the key is read before the name.
            world.flags = buffer.readInt(-1);
            world.key = buffer.readString((byte) 0);
            world.name = buffer.readString((byte) 0);
            ConfigTable.configEntries[offset] = world;
        }
        // Set only after every world has been read, so an exception part way through leaves the
        // flag unchanged while the array has already been replaced.
        LoginFlags.enabled = true;
    }
}
