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
    static BaseData[] entries;
    /** The camera paths of the running cutscene, by slot; CameraPaths.heightTable holds their points. */
    static CameraPathSlot[] slots;

    static {
        double step = 3.834951969714103E-4;
        for (int index = 0; index < 16384; index++) {
            sines[index] = (float) Math.sin(index * step);
            cosines[index] = (float) Math.cos(index * step);
        }
    }

    /** A texture of the toolkit holding width x height bytes of data in the given GL formats, padded to powers of two. */
    static final GameTypeInfo createTextureObject(int width, byte[] data, byte guard, int height, boolean filtered, GlRenderContext renderer, int internalFormat, int format) {
        int texWidth = ArrayAllocator.nextPowerOfTwo(width, 0);
        int texHeight = ArrayAllocator.nextPowerOfTwo(height, 0);
        return new GameTypeInfo(renderer, internalFormat, format, width, height, texWidth, texHeight, data, filtered);
    }

    AsyncArchiveLoader() {
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    private final void enqueue(DiskFileRequest request) {
        synchronized (this.queue) {
            this.queue.addLast(request, 13637);
            this.pendingCount++;
            this.queue.notifyAll();
        }
    }

    /** Queues a write of data as the given group of the store. */
    final DiskFileRequest queueArchiveWrite(int group, FileStore store, byte guard, byte[] data) {
        DiskFileRequest request = new DiskFileRequest();
        request.type = 0;
        request.key = (long) group;
        request.data = data;
        request.store = store;
        request.persistent = false;
        enqueue(request);
        return request;
    }

    /** Queues a read of a group; the request stays cached until its data has been taken. */
    final DiskFileRequest queueFileRead(FileStore store, int guard, int group) {
        DiskFileRequest request = new DiskFileRequest();
        request.type = 1;
        request.key = (long) group;
        request.store = store;
        request.persistent = true;
        enqueue(request);
        return request;
    }

    /** Queues a read of a group that the caller waits for. */
    final DiskFileRequest requestArchive(int type, FileStore store, int group) {
        DiskFileRequest request = new DiskFileRequest();
        request.type = type;
        request.key = (long) group;
        request.store = store;
        request.persistent = false;
        enqueue(request);
        return request;
    }

    @Override
    public final void run() {
        for (;;) {
            DiskFileRequest request;
            synchronized (this.queue) {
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
            int group = (int) request.key;
            if (request.type == 0) {
                request.store.writeRecord(group, false, request.data.length, request.data);
            } else {
                request.data = request.store.getData(group);
            }
            request.expired = false;
        }
    }

    /** One camera path of a cutscene: the index of its points in CameraPaths.heightTable. */
    static final class CameraPathSlot {
        final int pathIndex;

        CameraPathSlot(int pathIndex) {
            this.pathIndex = pathIndex;
        }

        /** Role 0 makes the camera position follow this path, role 1 the point it looks at. */
        final void setState(int role, byte guard) {
            if (role == 0) {
                CameraPositionPath.currentTextureId = this.pathIndex;
            } else {
                CameraTargetPath.lastIndex = this.pathIndex;
            }
        }
    }
}
