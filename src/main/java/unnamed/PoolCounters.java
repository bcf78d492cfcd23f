package unnamed;

/** Fill counts of the buffer and node pools. */
final class PoolCounters {

    /** Buffers held in each of BinaryCodec.pools; made with those pools. */
    static int[] poolUsage;

    /** Nodes held in each of SceneryLoader.queues (at most 200 each), one count a queue. */
    static int[] poolSizes = new int[SceneryLoader.queues.length];
}
