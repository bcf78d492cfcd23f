/*
 * Runs disk reads and writes of archive groups on one daemon thread. The enqueue helpers build a
 * DiskFileRequest, append it to a shared queue under that queue's monitor and wake the worker. The
 * worker pops requests in order and performs them outside the lock. pendingCount rises on enqueue
 * and falls when the worker takes a request, both under the same lock. The class also builds the
 * shared sine and cosine tables once, at class load, and creates power-of-two GL textures.
 */
package unnamed;

/**
 * Worker thread that reads and writes archive files in the local store, one queued disk request
 * at a time; pendingCount is the number still waiting. The statics hold the map width in tiles
 * and sine and cosine tables over 16384 steps of a turn.
 */
final class AsyncArchiveLoader implements Runnable {
    private Buffer2 queue = new Buffer2();
    int pendingCount = 0;
    private Thread thread;
    static int baseMode = 104;
    static float[] sines = new float[16384];
    static float[] cosines = new float[16384];
    /** The camera paths of the running cutscene, by slot; DateFormatter.resetSessionState drops them. */
    static CameraPathSlot[] slots;

    static {
        // Radians per table step, with 16384 steps making one turn: index 4096 gives a sine of 1
        // and a cosine near 0.
        double step = 3.834951969714103E-4;
        for (int index = 0; index < 16384; index++) {
            sines[index] = (float) Math.sin(index * step);
            cosines[index] = (float) Math.cos(index * step);
        }
    }

    /** A texture of the toolkit holding width x height bytes of data in the given GL formats, padded to powers of two. */
    static final GameTypeInfo createTextureObject(int width, byte[] data, byte guard, int height, boolean filtered, GlRenderContext renderer, int internalFormat, int format) {
        // Both sides are rounded up to powers of two, so a 100 x 60 image gets a 128 x 64 texture;
        // the real width and height are passed along too.
        int texWidth = ArrayAllocator.nextPowerOfTwo(width, 0);
        int texHeight = ArrayAllocator.nextPowerOfTwo(height, 0);
        return new GameTypeInfo(renderer, internalFormat, format, width, height, texWidth, texHeight, data, filtered);
    }

    AsyncArchiveLoader() {
        // The thread starts in the constructor, so the worker is live as soon as the loader
        // exists; as a daemon it does not keep the JVM running.
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /** Builds a request of the given type for the group and hands it to the worker. */
    private final DiskFileRequest enqueue(int type, FileStore store, int group, byte[] data, boolean persistent) {
        DiskFileRequest request = new DiskFileRequest();
        request.type = type;
        request.key = (long) group;
        request.data = data;
        request.store = store;
        request.persistent = persistent;
        // The append, the count and the wake-up all happen under the monitor that run waits on, so
        // the worker cannot miss a request between its check and its wait.
        synchronized (this.queue) {
            this.queue.addLast(request, 13637);
            this.pendingCount++;
            this.queue.notifyAll();
        }
        return request;
    }

    /** Queues a write of data as the given group of the store. */
    final DiskFileRequest queueArchiveWrite(int group, FileStore store, byte guard, byte[] data) {
        return enqueue(0, store, group, data, false);
    }

    /** Queues a background read of a group, which is released once checked. */
    final DiskFileRequest queueFileRead(FileStore store, int guard, int group) {
        return enqueue(1, store, group, null, false);
    }

    /** Queues a read of a group that the caller waits for; it stays cached until its data has been taken. */
    final DiskFileRequest requestArchive(int type, FileStore store, int group) {
        return enqueue(type, store, group, null, true);
    }

    @Override
    public final void run() {
        for (;;) {
            DiskFileRequest request;
            synchronized (this.queue) {
                // On an empty queue the worker waits on the monitor, releasing it until enqueue's
                // notifyAll; an interrupt is swallowed and the loop checks again.
                request = (DiskFileRequest) this.queue.pop(1);
                if (request == null) {
                    try {
                        this.queue.wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                this.pendingCount--;
            }
            // The disk work runs outside the lock, so new requests can be queued meanwhile. Type 0
            // writes request.data, which must then be non-null; every other type replaces data
            // with the stored group.
            int group = (int) request.key;
            if (request.type == 0) {
                request.store.writeRecord(group, false, request.data.length, request.data);
            } else {
                request.data = request.store.getData(group);
            }
            // expired turns false only after the write or read has finished, so once it is false
            // the request's data no longer changes.
            request.expired = false;
        }
    }

    /** One camera path of a cutscene: its control points. */
    static final class CameraPathSlot {
        final int[][] points;

        CameraPathSlot(int[][] points) {
            this.points = points;
        }

        /**
         * Puts this path's points in CameraPaths.heightTable[role]: RegionSetup then points the
         * camera position at path 0 and the point it looks at at path 1.
         */
        final void setState(int role, byte guard) {
            CameraPaths.heightTable[role] = this.points;
        }
    }
}
