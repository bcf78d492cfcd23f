/*
 * Forwards a toolkit switch to ResourceLoader2.initGraphics and adds the current mode from the
 * settings.
 */
package unnamed;

/** Switches the renderer (toolkit) slot. */
final class SlotSwitcher {

    /**
     * Rebuilds the renderer from the current toolkit slot to the given one, showing message while
     * it does. On failure initGraphics falls back to the default toolkit, so callers re-read the
     * slot afterwards.
     */
    static final void switchSlot(String message, boolean force, byte guard, int slot) {
        // The arguments reach initGraphics in a different order: the mode first, then message,
        // slot and force.
        ResourceLoader2.initGraphics(ClientHolder.settings.nameInputB.getMode((byte) -80), message, slot, force);
    }
}
