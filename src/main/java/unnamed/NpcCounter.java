/*
 * A ValueSetting subclass whose counter is read back through getValue. Static helpers turn
 * player-head widgets into model components and flush pending lists after a var change.
 */
package unnamed;

/**
 * A client setting kept as a small number, read from and saved to the settings block. The statics are shared values that other parts use.
 */
final class NpcCounter extends ValueSetting {
    static int spareValue = -1;
    static int staticCounter;
    static int updateNpcCount;

    /**
     * Both constructors only delegate to ValueSetting; this one also supplies an initial value.
     */
    NpcCounter(int value, ClientSettings owner) {
        super(value, owner);
    }

    NpcCounter(ClientSettings owner) {
        super(owner);
    }

    /** The widget content type (widthMode) that shows the local player's model. */
    static int playerHeadType = 1; // not in the code: chosen

    /**
     * A widget of the player-head content type draws the local player's model (component kind 3,
     * which the widget drawing builds from the local player's appearance) in its own frame.
     */
    static final void updatePlayerHead(int guard, InterfaceComponent widget) {
        // Only widgets whose widthMode equals playerHeadType are changed; any other widget keeps
        // its componentKind.
        if (widget.widthMode == playerHeadType) {
            widget.componentKind = 3;
        }
    }

    /** Runs after var index has changed (SequenceTable.varStore restored it). */
    static final void applyCameraVar(int index, boolean first) {
        // The ambient sounds of the locations and NPCs whose form the vars pick follow the change;
        // otherwise a changed var reaches the client through the interfaces that read it.
        ModelDrawer.flushPendingLists(0);
    }

    /**
     * Returns the stored value from ValueSetting.getValue unchanged, passing the guard through.
     */
    final int getCounter(byte guard) {
        return getValue(guard);
    }
}
