package unnamed;

/** The menu entry that a plain click runs and the tooltip names. */
final class PlayerRegistry {

    /** The default menu entry; null while the menu is empty. */
    static ServerListEntry selectedEntry;
}
