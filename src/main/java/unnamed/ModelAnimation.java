/*
 * A definition read from a buffer that, when processed, finds an actor through a layout index and
 * animates it, either with one frame count and flag or with four copies of that count. A static
 * routine pushes fixed values into the client settings, then updates viewport, map height and
 * bounds, and a tick updates every registered callback.
 */
package unnamed;

final class ModelAnimation extends BaseDefinition {

    private int animFlag;
    static Archive archive;
    private int animIndex;
    static int slotA;
    static int slotB;
    private int frameCount;
    static int slotC;
    private int[] animValues;

    @Override
    final void process(byte check) {
        // The actor is fetched before the argument is tested, so an animIndex outside
        // BaseLayout.layouts throws even when nothing is animated.
        Actor actor = BaseLayout.layouts[this.animIndex].getEntity((byte)-112);
        if(check < -77) {
            // A non-zero animFlag takes the frame path with one-element arrays built from
            // frameCount and animFlag; a zero flag uses animValues instead.
            if(this.animFlag != 0) {
                PlayerMaskHandler.applyFrames(new int[1], -2, new int[]{this.frameCount}, new int[]{this.animFlag}, actor);
            } else {
                ObjectDefinition.animate(-102, false, actor, this.animValues, 0);
            }

        }
    }

    /**
     * Each applyState call gets a setting, a value and a third argument. With key 40 that third
     * argument is 7 everywhere, because 47 ^ 40 and 40 - 33 both equal 7, and Bounds2.reset
     * receives 40 - 14973 = -14933.
     */
    static final void registerAll(byte key) {
        ClientHolder.settings.applyState(ClientHolder.settings.setting4613, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4598, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4606, 2, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4603, 2, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4595, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4586, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4605, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4577, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4572, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4579, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.idleState, 2, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4592, 1, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4601, 2, 47 ^ key);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4589, 1, 47 ^ key);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4574, 0, key - 33);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4578, 0, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4584, 2, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4573, 0, 7);
        if(key != 40) {
            registerAll((byte)100);
        }

        ClientHolder.settings.applyState(ClientHolder.settings.setting4580, 0, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4583, 1, 7);
        ChunkParser.updateViewport(2);
        ClientHolder.settings.applyState(ClientHolder.settings.actionState, 0, 7);
        ClientHolder.settings.applyState(ClientHolder.settings.setting4594, 4, 47 ^ key);
        MapHeight.setup(4);
        Bounds2.reset(key - 14973);
        // The registered flag is set only after every setting and the viewport, map height and
        // bounds updates have run.
        BaseTexture.registered = true;
    }

    public static void clearShared(byte check) {
        archive = null;
    }

    /**
     * Fields are read in a fixed order: an unsigned short layout index, a smart-encoded frame
     * count, then an int flag; all four animValues hold the frame count.
     */
    ModelAnimation(ByteBuffer buffer) {
        super(buffer);

        try {
            this.animIndex = buffer.readUnsignedShort(-9274);
            this.animValues = new int[4];
            this.frameCount = buffer.readSmart(true);
            ArrayCopy.fill(this.animValues, 0, this.animValues.length, this.frameCount);
            this.animFlag = buffer.readInt(0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "vla.<init>(" + (buffer != null?"{...}":"null") + ')');
        }
    }

    /**
     * Does nothing when no callbacks are registered; otherwise it updates each entry in array
     * order, passing true.
     */
    static final void tickAll(byte check) {
        if(AnimationRegistry.callbacks != null) {
            Updatable[] listeners = AnimationRegistry.callbacks;

            for(int i = 0; listeners.length > i; ++i) {
                listeners[i].update(true);
            }
        }

    }
}
