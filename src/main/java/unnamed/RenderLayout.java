/*
 * Defines variable kinds as fixed tuples of id, slot count, byte size and kind, with values
 * listing the ten instances and byId as a cached lookup. The instances live in other classes'
 * static fields, so values returns whatever those fields hold when it is called.
 */
package unnamed;

/**
 * A kind of variable a message definition can carry: its id, how many config values the
 * definition lists for it, how many bytes its value takes in a message, and its value kind.
 * The kinds are fixed instances held by several classes; {@link #values} gathers them.
 */
final class RenderLayout {
    /** Third light direction component passed (times 4) with the scene lighting. */
    static int sizeZ;
    /** The kinds by id, built on the first lookup and dropped by {@link #reset}. */
    static RenderLayout[] byId;

    final int id;
    /** Number of unsigned shorts a definition reads for a variable of this kind. */
    final int slotCount;
    /** Number of bytes a variable of this kind takes in an encoded message. */
    final int groupId;
    final int kind;

    RenderLayout(int id, int slotCount, int groupId, int kind) {
        this.id = id;
        this.slotCount = slotCount;
        this.groupId = groupId;
        this.kind = kind;
    }

    /** Every kind the code holds. */
    static final RenderLayout[] values() {
        // Returns a new ten-element array on every call, so a caller changing it affects no one
        // else; the order here is fixed.
        return new RenderLayout[] { InterfaceFlags.renderLayout, StreamDecoder.layout, RotatedSprite.renderLayout,
                WidgetComponent.defaultLayout, LocConfig.renderLayout, ResourceCache6.renderLayout,
                AppletLauncher2.layout, ToneCurve.sharedLayout, ShadowRenderer.renderLayout, WindowStateHolder.layout };
    }

    /** Drops the table of kinds by id; the next lookup builds it again. */
    static final void reset(byte guard) {
        byId = null;
    }
}
