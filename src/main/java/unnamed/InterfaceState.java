/*
 * Holds interface-wide statics: the local player, a 256-entry gammaTable and 37 archive loader
 * slots, plus a per-instance short index. setInterfaceTarget records the lobby id, tooltip
 * component and slot, and releaseState drops the statics.
 */
package unnamed;

final class InterfaceState extends BaseData {
    static PlayerEntity localPlayer;
    short index;
    static ArchiveLoader[] archiveLoaders;
    static int[] gammaTable;

    static {
        gammaTable = new int[256];
        archiveLoaders = new ArchiveLoader[37];
    }

    static final void setInterfaceTarget(int code, InterfaceComponent component, int slot, int lobbyId) {
        try {
            ConnectionState.lobbyId = lobbyId;
            // Only code 37 keeps archiveLoaders; any other value clears the array.
            if (code != 37) {
                archiveLoaders = null;
            }
            TransitionRunner.tooltipInterface = component;
            Buffer2.slot = slot;
        } catch (RuntimeException e) {
            throw ExceptionWrapper
                    .wrap(e, "cda.B(" + code + ',' + (component != null ? "{...}" : "null") + ',' + slot + ',' + lobbyId
                            + ')');
        }
    }

    public static void releaseState(int i) {
        localPlayer = null;
        gammaTable = null;
        if (i != 37) {
            releaseState(5);
        }
        archiveLoaders = null;
    }

    public InterfaceState() {
    }

    InterfaceState(short shortValue) {
        this.index = shortValue;
    }
}
