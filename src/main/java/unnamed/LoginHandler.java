package unnamed;

/**
 * Animation controller that interface components create for their model animations; also holds the
 * state of a song request and the values a config packet may carry after its flag byte.
 */
class LoginHandler extends AnimationController {
    /** Sprite group of the sides of the layered menu's border (ActorVisual.drawBorderSprites). */
    static int chatRank = 18; // not in the code: chosen (sprite group id)
    static int chatSeed;
    static int[] serverData;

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
        ObjectCache.configure(visible, flags, data, -51, index, depth, component);
        NativeHandle3.lastHandle = hash;
    }

    /**
     * Reads a count, then that many smart ids each followed by an int; the values are kept by id.
     */
    static final void readServerData(byte guard, ByteBuffer buffer) {
        int count = buffer.readUnsignedShort(-9274);
        for (int index = 0; index < count; index++) {
            int id = buffer.readSmart(false);
            int value = buffer.readInt(-1);
            if (serverData == null || id >= serverData.length) {
                int[] grown = new int[id + 1];
                if (serverData != null)
                    System.arraycopy(serverData, 0, grown, 0, serverData.length);
                serverData = grown;
            }
            serverData[id] = value;
        }
    }
}
