package unnamed;

/** Holds the entry that is added back first each time the cached entries are cleared; none until one is set. */
final class ActiveHandle {

    static ServerListEntry handle;
}
