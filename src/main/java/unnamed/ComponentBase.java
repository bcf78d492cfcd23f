/*
 * Abstract base whose subclasses supply event, readiness, update, layout and enable hooks, while
 * the base gives no-op or delegating defaults. It also has static helpers that apply rank updates
 * read from a buffer and look up ConstantValue entries by value.
 */
package unnamed;

/**
 * Base type for components tied to a RenderContext. clearGraphics can null the renderer, so code
 * that uses it must expect null.
 */
abstract class ComponentBase {

    static ModelCache2 sendPlayerOption7 = new ModelCache2(76, 3);
    static boolean disposed;
    static short defaultValue = 256;
    /** True when sound is mixed and played in stereo; set with the audio format. */
    static boolean stereo;

    RenderContext renderer;

    /**
     * Passing false makes exactly one call with true, which does nothing here unless a subclass
     * overrides it.
     */
    void resetState(boolean reset) {
        if (!reset)
        {
            this.resetState(true);
        }
    }

    public static void shutdown(byte code) {
        sendPlayerOption7 = null;

        if(code < 30) {
            disposed = true;
        }
    }

    /**
     * True when bit 128 or bit 256 is set (mask 384); e.g. 256 gives true, 64 gives false.
     */
    static final boolean isAnyFlagSet(int unused, int flags, byte mode) {
        return (flags & 384) != 0;
    }

    abstract void handleEvent(int x, int y, byte mode);

    void clearGraphics(int guard) {
        if (guard >= -37)
        {
            this.renderer = null;
        }
    }

    void refreshState(byte guard) {
        if (guard > -118)
        {
            this.updateLayout(false, 80);
        }

    }

    void onUpdate(boolean force) {
    }

    abstract boolean isReady(int key);

    /**
     * Reads RenderBase2.renderFlags pairs of a smart id and an unsigned short, and stores each
     * value as the rank of the config entry with that id. Null entries are skipped, and an id past
     * the array end throws, wrapped with the arguments.
     */
    static final void readUpdatedValues(int mode, ByteBuffer buffer) {
        try {
            for (int index = 0; index < RenderBase2.renderFlags; ++index) {
                int id = buffer.readSmart(false);
                int value = buffer.readUnsignedShort(-9274);

                // ~value == -65536 exactly when value is 65535, which is stored as -1.
                if (~value == -65536) {
                    value = -1;
                }

                if(ConfigTable.configEntries[id] != null) {
                    ConfigTable.configEntries[id].rank = value;
                }
            }

            if (mode != -1) {
                shutdown((byte) 69);
            }
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "aja.N(" + mode + ',' + (buffer != null ? "{...}" : "null") + ')');
        }
    }

    abstract void applyUpdate(int key, int value, GroundObject target);

    abstract void setActive(int active);

    void resetIfNeeded(int code) {
        if(code != 29637) {
            resetState(true);
        }
    }

    /**
     * Linear search from index start for the first entry whose value equals id; null when none
     * matches or when start is past the end.
     */
    static final ConstantValue findEntryById(int id, int start) {
        ConstantValue[] values = OpcodeTable.getTypeArray(90);
        for (int index = start; index < values.length; index++) {
            ConstantValue entry = values[index];
            if(id == entry.value) {
                return entry;
            }
        }
        return null;
    }

    abstract void updateLayout(boolean flag, int mode);

    void checkReady(byte code) {
        if(code != -57) {
            this.isReady(-73);
        }
    }

    ComponentBase(RenderContext renderer) {
        try {
            this.renderer = renderer;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, "aja.<init>(" + (renderer != null ? "{...}" : "null") + ')');
        }
    }

    abstract void setEnabled(boolean enabled, int mode);
}
