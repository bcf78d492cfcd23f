/*
 * Implements IndexedSource so a loader can poll a native library's progress: the first getValue
 * call does the loading, and later calls only read the remembered result. Every instance reports
 * the same default priority.
 */
package unnamed;

/**
 * Load source of one native library. A library whose file the client has registered is loaded
 * from that file; one without a registered file is taken to be built into the client, and is
 * recorded as loaded as a loaded file is (ScaledSprite2.matchesNamedClass asks there). The statics
 * hold the running component animators and the server list hover entry.
 */
final class ListStore implements IndexedSource {
    private String name;
    private boolean loaded;
    static Archive archive;
    static LinkedQueue list = new LinkedQueue();
    static LinkedQueue entryQueue;
    static LinkedQueue entries = new LinkedQueue();
    static LinkedQueue store = new LinkedQueue();
    static ServerListEntry hoverEntry;

    ListStore(String name) {
        this.name = name;
    }

    @Override
    public final PriorityLevel getEntry(int guard) {
        return PriorityLevel.defaultLevel;
    }

    /** 100 once the library is loaded, otherwise 0. */
    @Override
    public final int getValue(int guard) {
        if (!this.loaded) {
            // Success is remembered, so the load runs once; a failed native load leaves loaded
            // false and is tried again on the next call.
            if (FileRegistry.files.get(this.name) == null) {
                RankSetting.loadedLibraries.put(this.name, ListStore.class);
                this.loaded = true;
            } else
                this.loaded = SceneObject4.loadNativeLibrary(this.name, ListStore.class, 0);
        }
        return this.loaded ? 100 : 0;
    }

    /** Whether the library failed to load: the loader sets up only the libraries that loaded. */
    final boolean isLoaded(int guard) {
        return !this.loaded;
    }

    /** Incoming packet descriptors by opcode. */
    static final IncomingPacketHandler[] getIncomingTable(int guard) {
        // Passes guard straight to PacketRegistry.getPackets.
        return PacketRegistry.getPackets(guard);
    }
}
