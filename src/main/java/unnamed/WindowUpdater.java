package unnamed;

/**
 * What the client found out about the machine at start-up: the memory the VM may use and the
 * number of processors. Start-up picks the graphics level from size.
 */
final class WindowUpdater {
    /** Memory the VM may use, in MB; 0 when unknown. */
    int size;
    int processorCount;
    /** True when the client may start programs (signed). */
    boolean signed;

    WindowUpdater(boolean collect, ConnectionFactory platform) {
        if (collect) {
            long max = Runtime.getRuntime().maxMemory();
            size = max == Long.MAX_VALUE ? 0 : (int) (max >> 20);
            processorCount = Runtime.getRuntime().availableProcessors();
            signed = platform != null && platform.signed;
        }
    }
}
