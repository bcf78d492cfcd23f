/*
 * Fetches and verifies the files of one archive from a local FileStore or through the
 * ConnectionManager. createModel must first obtain and parse the reference table, since every
 * other path reads its CRCs, digests, versions and file ids. loadFile does the shared work: it
 * reuses or creates a request cached by file index, checks the payload against the table, records
 * the result in fileStates and writes network copies back to cacheFile. processQueues is polled
 * repeatedly: it checks every listed file on disk, then, after startPrefetch, fetches the ones
 * found bad over the network, and it periodically ages out finished requests.
 */
package unnamed;

final class ArchiveLoader extends ClientState {

    /**
     * Archive id, sent with every file request and also used as the file index of the reference
     * table in store 255.
     */
    private int id;
    /**
     * Revision that a disk-loaded reference table must carry; on a mismatch the table is discarded
     * and requested over the network.
     */
    private int expectedRevision;
    private ConnectionManager connectionManager;
    private AsyncArchiveLoader asyncLoader;
    /**
     * Passed, together with tableKey, to InputReset when the reference table is parsed.
     */
    private byte[] keyBytes;
    static int[]scratch = new int[8];
    private int tableKey;
    /**
     * Request for the reference table; set to null once createModel hands out the parsed table, or
     * when a retry could not be queued.
     */
    private MinimapAngle referencePayload;
    static ModelCache2 sendInterfaceOnNPC = new ModelCache2(22, 11);
    // Per-file state: 0 unchecked, 1 verified, -1 missing or corrupt in the local cache
    private byte[] fileStates;
    /**
     * Requests keyed by file index, so repeated loadFile calls for one file poll the same request
     * instead of issuing new ones.
     */
    private BufferCache cache = new BufferCache(16);
    /**
     * Number of files moved to state 1; reset to 0 whenever fileStates is reallocated.
     */
    private int loadedFileCount = 0;
    static boolean sharedFlag = false;
    /**
     * Parsed reference table; null until createModel succeeds, and every file path depends on it.
     */
    private InputReset referenceTable;
    /**
     * Per-archive local store; when null there are no disk reads or writes and fileStates is never
     * allocated.
     */
    private FileStore cacheFile;
    /**
     * Store holding the reference table; the constructor starts a read from it and createModel
     * writes network copies into it.
     */
    private FileStore mainCacheFile255;
    private boolean refreshEnabled;
    /**
     * Resume point of the processQueues scan over referenceTable.fileIds, kept across calls and
     * reset to 0 when a pass finishes.
     */
    private int scanIndex = 0;
    /**
     * True while processQueues is still checking local copies; it is only set when a cacheFile
     * exists.
     */
    private boolean requestPhase;
    /**
     * File indices the current pass has not yet resolved; set to null once both passes are done.
     */
    private NodeDeque loadQueue;
    /**
     * Indices added through setState, without duplicates, and served by processLoadQueue.
     */
    private NodeDeque pendingQueue = new NodeDeque();

    /**
     * Earliest time the next sweep of cache may run; see processQueues.
     */
    private long lastRefreshTime = 0L;
    /**
     * Set by startPrefetch; processQueues runs the network pass only after requestPhase has ended.
     */
    private boolean prefetching;
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(143, -2);

    /**
     * Returns how many files loadFile has verified since the table was parsed; a flag below 94
     * also polls getLoadProgress, which may start the reference table request.
     */
    final int getLoadedFileCount(int flag) {
        if (flag < 94)
        {
            this.getLoadProgress((byte)-52);
        }

        return this.loadedFileCount;
    }

    /**
     * Advances background loading by one step and returns at once, without the sweep, while the
     * reference table is unavailable; the limit -89 passes createModel's check, so the table is
     * returned once it is parsed.
     */
    final void processQueues(int mode) {
        if (this.loadQueue != null) {
            if (this.createModel(-89) == null) {
                return;
            }

            // Disk pass: each listed file is read in mode 1 until it leaves state 0, that is,
            // until it is verified (1) or found bad (-1).
            if (this.requestPhase) {
                boolean isComplete = true;

                // Entries queued on earlier calls are retried first and released once their file
                // has a state.
                for (BaseData pending = this.loadQueue.getLast(-1001); pending != null; pending = this.loadQueue.previousElement((byte)56)) {
                    int fileId = (int)pending.key;

                    if (this.fileStates[fileId] == 0) {
                        this.loadFile(fileId, (byte)37, 1);
                    }

                    if (this.fileStates[fileId] == 0) {
                        isComplete = false;
                    } else {
                        pending.release(false);
                    }
                }

                // Continues the scan from scanIndex; ids of 0 are skipped, and the loop stops
                // early while asyncLoader already has 250 or more reads pending.
                while (this.referenceTable.fileIds.length > this.scanIndex) {
                    if (this.referenceTable.fileIds[this.scanIndex] == 0) {
                        ++this.scanIndex;
                    } else {
                        if (this.asyncLoader.pendingCount >= 250) {
                            isComplete = false;
                            break;
                        }

                        if (this.fileStates[this.scanIndex] == 0) {
                            this.loadFile(this.scanIndex, (byte)-127, 1);
                        }

                        // The read is still in flight, so the index is queued for the retry loop
                        // above on a later call.
                        if (this.fileStates[this.scanIndex] == 0) {
                            BaseData entry = new BaseData();
                            entry.key = (long)this.scanIndex;
                            isComplete = false;
                            this.loadQueue.addFirst((byte)7, entry);
                        }

                        ++this.scanIndex;
                    }
                }

                // The disk pass ends, and the scan restarts from 0 for the next pass, only when no
                // file is left unresolved.
                if (isComplete) {
                    this.scanIndex = 0;
                    this.requestPhase = false;
                }
            } else {
                // Network pass: loadFile mode 2 throws unless a file is in state -1, so this pass
                // relies on the disk pass having left every listed file in state 1 or -1.
                if (this.prefetching) {
                    boolean isComplete = true;

                    // With the expected mode 27722 this argument is -1001, and the one given to
                    // isOutgoingBacklogged below is -7953, matching the other calls of these
                    // methods.
                    for (BaseData pending = this.loadQueue.getLast(mode - 28723); pending != null; pending = this.loadQueue.previousElement((byte)55)) {
                        int fileId = (int)pending.key;

                        if (this.fileStates[fileId] != 1) {
                            this.loadFile(fileId, (byte)-125, 2);
                        }

                        if (this.fileStates[fileId] == 1) {
                            pending.release(false);
                        } else {
                            isComplete = false;
                        }
                    }

                    // Same resumable scan as the disk pass, but it stops when the outgoing queue
                    // is backlogged and waits for state 1 rather than for any state.
                    while (this.scanIndex < this.referenceTable.fileIds.length) {
                        if (this.referenceTable.fileIds[this.scanIndex] == 0) {
                            ++this.scanIndex;
                        } else {
                            if (this.connectionManager.isOutgoingBacklogged(mode - 35675)) {
                                isComplete = false;
                                break;
                            }

                            if (this.fileStates[this.scanIndex] != 1) {
                                this.loadFile(this.scanIndex, (byte)27, 2);
                            }

                            if (this.fileStates[this.scanIndex] != 1) {
                                BaseData entry = new BaseData();
                                entry.key = (long)this.scanIndex;
                                isComplete = false;
                                this.loadQueue.addFirst((byte)-115, entry);
                            }

                            ++this.scanIndex;
                        }
                    }

                    if (isComplete) {
                        this.scanIndex = 0;
                        this.prefetching = false;
                    }
                } else {
                    // Both passes are done; with the queue gone, later calls skip straight to the
                    // sweep.
                    this.loadQueue = null;
                }
            }
        }

        // Sweeps at most once per 1000 clock units. A request without the expired flag is marked
        // queued on one sweep and released on the next; a marked request that is not persistent
        // throws.
        if (this.refreshEnabled && Clock.getAdjustedTime(8) >= lastRefreshTime) {
            for (MinimapAngle angle = (MinimapAngle)cache.first((byte)-114); angle != null; angle = (MinimapAngle)cache.next((byte)-127)) {
                if (!angle.expired) {
                    if (angle.queued) {
                        if (!angle.persistent) {
                            throw new RuntimeException();
                        }

                        angle.release(false);
                    } else {
                        angle.queued = true;
                    }
                }
            }
            lastRefreshTime = Clock.getAdjustedTime(8) + 1000L;
        }

        if (mode != 27722) {
            this.cacheFile = null;
        }
    }

    /**
     * Returns a verified reader for the file, or null while it is pending, backlogged or failed.
     * Mode 0 loads on demand: from disk, unless there is no cacheFile or the file is in state -1,
     * in which case it makes an urgent network request. Mode 1 only reads the disk copy, mode 2
     * only makes a non-urgent network request for a file in state -1, and any other mode throws.
     */
    private final MinimapAngle loadFile(int fileIndex, byte priority, int loadMode) {
        MinimapAngle reader = (MinimapAngle)this.cache.get(fileIndex, 54);

        // In on-demand mode, a cached non-persistent request still flagged expired is dropped and
        // replaced by a fresh request below.
        if (reader != null && loadMode == 0 && !reader.persistent && reader.expired) {
            reader.release(false);
            reader = null;
        }

        if (reader == null) {
            if (loadMode != 0) {
                if (loadMode != 1) {
                    if (loadMode != 2) {
                        throw new RuntimeException();
                    }

                    if (this.cacheFile == null) {
                        throw new RuntimeException();
                    }

                    // ~x is 0 only for x == -1, so only files already marked bad may be fetched
                    // this way.
                    if (~this.fileStates[fileIndex] != 0) {
                        throw new RuntimeException();
                    }

                    if (this.connectionManager.isOutgoingBacklogged(-7953)) {
                        return null;
                    }

                    reader = this.connectionManager.enqueueRequest((byte)2, 126, this.id, false, fileIndex);
                } else {
                    if (this.cacheFile == null) {
                        throw new RuntimeException();
                    }

                    reader = this.asyncLoader.queueFileRead(this.cacheFile, 24068, fileIndex);
                }
            } else {
                // cacheFile is tested first, so fileStates, which is null without a cacheFile, is
                // not read in that case.
                if (this.cacheFile == null || ~this.fileStates[fileIndex] == 0) {
                    if (this.connectionManager.isUrgentBacklogged((byte)109)) {
                        return null;
                    }

                    reader = this.connectionManager.enqueueRequest((byte)2, 127, this.id, true,
                            fileIndex);
                } else {
                    reader = this.asyncLoader.requestArchive(1, this.cacheFile, fileIndex);
                }
            }

            // Stored under the file index, so later calls poll this request instead of making
            // another.
            this.cache.put(126, fileIndex, reader);
        }

        // While expired is set the payload is not read; callers poll again later.
        if (reader.expired) {
            return null;
        }

        byte[] data = reader.getPayload(0);

        // Disk copy: all but the last two bytes must match the table's CRC and, when the table has
        // one, its 64-byte digest.
        if (reader instanceof DiskFileRequest) {
            try {
                if (data != null && data.length > 2) {
                    ArchiveEntry.crc32.reset();
                    ArchiveEntry.crc32.update(data, 0, -2 + data.length);
                    int crc = (int)ArchiveEntry.crc32.getValue();

                    if (this.referenceTable.crcs[fileIndex] != crc) {
                        throw new RuntimeException();
                    }

                    if (this.referenceTable.hashes != null && this.referenceTable.hashes[fileIndex] != null) {
                        byte[] hash = this.referenceTable.hashes[fileIndex];
                        byte[] digest = DigestUtil.hashBlock(0, data, -2 + data.length, 102);

                        for (int i = 0; i < 64; i++) {
                            if (hash[i] != digest[i]) {
                                throw new RuntimeException();
                            }
                        }
                    }

                    // The last two bytes hold the file version
                    int version = (data[data.length - 1] & 255) + ((data[data.length - 2] & 255) << 8);

                    // The stored version must equal the low 16 bits of the table's version; e.g.
                    // trailing bytes 0x01 0x2C give 300, which matches a table version of 300 or
                    // 65836.
                    if (version != (0xffff & this.referenceTable.versions[fileIndex])) {
                        throw new RuntimeException();
                    }
                } else {
                    throw new RuntimeException();
                }

                // Counted only on the first move to state 1, so rechecking a verified file does
                // not count it twice.
                if (this.fileStates[fileIndex] != 1) {
                    ++this.loadedFileCount;
                    this.fileStates[fileIndex] = 1;
                }

                if (!reader.persistent) {
                    reader.release(false);
                }

                return reader;
            } catch (Exception e) {
                this.fileStates[fileIndex] = -1;
                reader.release(false);

                if (reader.persistent && !this.connectionManager.isUrgentBacklogged((byte)112)) {
                    PayloadReader retry = this.connectionManager.enqueueRequest((byte)2, 127, this.id, true,
                            fileIndex);
                    this.cache.put(58, fileIndex, retry);
                }

                return null;
            }
        } else {
            // Network copy: the same CRC and digest checks apply, and success clears the
            // connection's failure counters.
            try {
                if (data != null && data.length > 2) {
                    ArchiveEntry.crc32.reset();
                    ArchiveEntry.crc32.update(data, 0, -2 + data.length);
                    int crc = (int)ArchiveEntry.crc32.getValue();

                    if (this.referenceTable.crcs[fileIndex] != crc) {
                        throw new RuntimeException();
                    }

                    if (this.referenceTable.hashes != null && this.referenceTable.hashes[fileIndex] != null) {
                        byte[] hash = this.referenceTable.hashes[fileIndex];
                        byte[] digest = DigestUtil.hashBlock(0, data, data.length - 2, 116);

                        for (int i = 0; i < 64; i++) {
                            if (hash[i] != digest[i]) {
                                throw new RuntimeException();
                            }
                        }
                    }

                    this.connectionManager.failureCount = 0;
                    this.connectionManager.errorCode = 0;
                } else {
                    throw new RuntimeException();
                }
            } catch (RuntimeException e) {
                this.connectionManager.disconnect(true);
                reader.release(false);

                if (reader.persistent && !this.connectionManager.isUrgentBacklogged((byte)126)) {
                    PayloadReader retry = this.connectionManager.enqueueRequest((byte)2, 123, this.id, true,
                            fileIndex);
                    this.cache.put(111, fileIndex, retry);
                }

                return null;
            }

            // The trailing two bytes are overwritten with the table version, high byte first, so
            // the disk check above accepts this copy later; e.g. version 0x1234 stores 0x12 then
            // 0x34.
            data[data.length - 2] = (byte)(this.referenceTable.versions[fileIndex] >>> 8);
            data[data.length - 1] = (byte)this.referenceTable.versions[fileIndex];

            // Without a cacheFile the data is only returned, and fileStates is left untouched.
            if (this.cacheFile != null) {
                this.asyncLoader.queueArchiveWrite(fileIndex, this.cacheFile, (byte)106, data);

                if (this.fileStates[fileIndex] != 1) {
                    ++this.loadedFileCount;
                    this.fileStates[fileIndex] = 1;
                }
            }

            if (!reader.persistent) {
                reader.release(false);
            }

            return reader;
        }
    }

    /**
     * Sets the shared static objects to null; they must not be used afterwards.
     */
    public static void releaseStatics(int guard) {
        if (guard >= -43) {
            releaseStatics(-93);
        }

        incomingPacket = null;
        scratch = null;
        sendInterfaceOnNPC = null;
    }

    @Override
    final int computeValue(boolean retry, int index) {
        MinimapAngle reader = (MinimapAngle)this.cache.get(index, -76);

        if (reader != null) {
            return reader.getProgressPercent(0);
        } else {
            if (retry) {
                this.getBytes((byte)-39, 45);
            }

            return 0;
        }
    }

    /**
     * Returns 0 with no table and archiveCount outside the disk pass; during the disk pass it
     * returns the key of the loadQueue's last entry, or 0 if the queue is empty.
     */
    final int getPendingFileIndex(int probe) {
        if (probe != 10530) {
            this.getArchiveCount(44);
        }

        if (this.referenceTable == null) {
            return 0;
        } else if (!this.requestPhase) {
            return this.referenceTable.archiveCount;
        } else {
            BaseData pending = this.loadQueue.getLast(-1001);
            return pending == null ? 0 : (int)pending.key;
        }
    }

    /**
     * Sorts items[low..high] in place by descending sizeY, with the middle element as pivot. An
     * element goes before the pivot only if its sizeY is larger, and at odd indices only if it is
     * larger by at least 2. E.g. sizeY 3,7,5 with low 0 and high 2: pivot 7 is swapped to the end,
     * nothing exceeds it, and it lands at 0, giving 7,5,3 before the recursion on 1..2.
     */
    static final void quickSort(SceneEntity3[] items, int low, int high) {
        if (low < high) {
            int pivotIndex = (low + high) / 2;
            int store = low;
            SceneEntity3 pivot = items[pivotIndex];
            items[pivotIndex] = items[high];
            items[high] = pivot;
            int pivotSize = pivot.sizeY;

            for (int j = low; j < high; j++) {
                if (items[j].sizeY > pivotSize + (j & 1)) {
                    SceneEntity3 swap = items[j];
                    items[j] = items[store];
                    items[store++] = swap;
                }
            }

            items[high] = items[store];
            items[store] = pivot;
            quickSort(items, low, store - 1);
            quickSort(items, store + 1, high);
        }
    }

    @Override
    final void setState(int unused, int value) {
        if (unused == -30006) {
            if (this.cacheFile != null) {
                for (BaseData entry = this.pendingQueue.getLast(-1001); entry != null; entry = this.pendingQueue.previousElement((byte)113)) {
                    if (~entry.key == ~(long)value) {
                        return;
                    }
                }

                BaseData entry = new BaseData();
                entry.key = (long)value;
                this.pendingQueue.addFirst((byte)-100, entry);
            }
        }
    }

    @Override
    final byte[] getBytes(byte flag, int index) {
        if (flag < 97) {
            this.processQueues(91);
        }

        MinimapAngle reader = this.loadFile(index, (byte)-120, 0);

        if (reader == null) {
            return null;
        } else {
            byte[] data = reader.getPayload(0);
            reader.release(false);
            return data;
        }
    }

    /**
     * Serves pendingQueue. Entries whose index is negative, not below fileCount or has a file id
     * of 0 are released. The others get a disk read when unchecked, then a network request when
     * marked bad, and stay queued until verified.
     */
    final void processLoadQueue(byte flag) {
        if (this.loadQueue != null && this.createModel(-99) != null) {
            BaseData entry = this.pendingQueue.getLast(-1001);

            while (true) {
                int i;

                while (true) {
                    if (entry == null) {
                        return;
                    }

                    i = (int)entry.key;
                    if (i >= 0 && this.referenceTable.fileCount > i && this.referenceTable.fileIds[i] != 0) {
                        break;
                    }

                    entry.release(false);
                    entry = this.pendingQueue.previousElement((byte)98);
                }

                if (this.fileStates[i] == 0) {
                    this.loadFile(i, (byte)12, 1);
                }

                // A disk check that finished in the call above can already have marked the file
                // -1, so the network request may start in the same call.
                if (~this.fileStates[i] == 0) {
                    this.loadFile(i, (byte)-124, 2);
                }

                if (this.fileStates[i] == 1) {
                    entry.release(false);
                }

                entry = this.pendingQueue.previousElement((byte)98);
            }
        }
    }

    final int getArchiveCount(int flag) {
        return this.referenceTable == null ? 0 : this.referenceTable.archiveCount;
    }

    @Override
    final InputReset createModel(int limit) {
        if (this.referenceTable != null) {
            return this.referenceTable;
        } else {
            byte[] data;
            if (this.referencePayload == null) {
                if (this.connectionManager.isUrgentBacklogged((byte)102)) {
                    return null;
                }

                this.referencePayload = this.connectionManager.enqueueRequest((byte)0, 123,
                        255, true, this.id);
            }

            if (this.referencePayload.expired) {
                return null;
            } else {
                data = this.referencePayload.getPayload(0);

                // Network copy: a parse failure drops the connection and asks again; with the
                // urgent queue backlogged the request is cleared, so the next call issues it.
                if (!(this.referencePayload instanceof DiskFileRequest)) {
                    try {
                        if (data == null) {
                            throw new RuntimeException();
                        }

                        this.referenceTable = new InputReset(data, this.tableKey, this.keyBytes);
                    } catch (RuntimeException e) {
                        this.connectionManager.disconnect(true);
                        this.referenceTable = null;

                        if (!this.connectionManager.isUrgentBacklogged((byte)105)) {
                            this.referencePayload = this.connectionManager.enqueueRequest((byte)0, 125, 255, true, this.id);
                        } else {
                            this.referencePayload = null;
                        }

                        return null;
                    }

                    // A good network copy is stored under id, so the constructor's disk read can
                    // find it next time.
                    if (this.mainCacheFile255 != null) {
                        this.asyncLoader.queueArchiveWrite(this.id, this.mainCacheFile255, (byte)23, data);
                    }
                } else {
                    // Disk copy: it must also carry expectedRevision; otherwise it is discarded
                    // and requested over the network, without disconnecting.
                    try {
                        if (data == null) {
                            throw new RuntimeException();
                        }

                        this.referenceTable = new InputReset(data, this.tableKey, this.keyBytes);

                        if (this.expectedRevision != this.referenceTable.revision) {
                            throw new RuntimeException();
                        }
                    } catch (RuntimeException e) {
                        this.referenceTable = null;

                        if (!this.connectionManager.isUrgentBacklogged((byte)93)) {
                            this.referencePayload = this.connectionManager.enqueueRequest((byte)
                                    0, 127, 255, true, this.id);
                        } else {
                            this.referencePayload = null;
                        }

                        return null;
                    }
                }

                // A new table resets every per-file state to 0 (unchecked) for fileCount files.
                if (this.cacheFile != null) {
                    this.fileStates = new byte[this.referenceTable.fileCount];
                    this.loadedFileCount = 0;
                }

                // With a limit above -61 the table stays parsed but null is returned; the next
                // call returns it from the first branch.
                if (limit > -61) {
                    return null;
                }

                this.referencePayload = null;
                return this.referenceTable;
            }
        }
    }

    /**
     * Turns on the network pass of processQueues, but only with a cacheFile, since loadFile mode 2
     * throws without one.
     */
    final void startPrefetch(int guard) {
        if (this.cacheFile != null) {
            this.prefetching = true;

            if (this.loadQueue == null) {
                this.loadQueue = new NodeDeque();
            }

            if (guard > -97) {
                this.computeValue(false, 115);
            }
        }
    }

    /**
     * Percent progress of the reference table: 100 once it is parsed, otherwise the request's own
     * progress, or 0 with no request in flight.
     */
    final int getLoadProgress(byte flag) {
        if (this.createModel(-123) == null) {
            return this.referencePayload == null ? 0 : this.referencePayload.getProgressPercent(0);
        } else {
            return 100;
        }
    }

    /**
     * With a cacheFile the loader starts in the disk pass with an empty queue; a mainCacheFile255
     * starts an immediate disk read of the reference table.
     */
    ArchiveLoader(int id, FileStore cacheFile, FileStore mainCacheFile255, ConnectionManager connectionManager, AsyncArchiveLoader asyncLoader, int tableKey, byte[] keyBytes, int expectedRevision, boolean refreshEnabled) {
        try {
            this.cacheFile = cacheFile;
            this.id = id;

            if (this.cacheFile != null) {
                this.requestPhase = true;
                this.loadQueue = new NodeDeque();
            } else {
                this.requestPhase = false;
            }

            this.tableKey = tableKey;
            this.refreshEnabled = refreshEnabled;
            this.keyBytes = keyBytes;
            this.mainCacheFile255 = mainCacheFile255;
            this.connectionManager = connectionManager;
            this.expectedRevision = expectedRevision;
            this.asyncLoader = asyncLoader;

            if (this.mainCacheFile255 != null) {
                this.referencePayload = this.asyncLoader.requestArchive(1, this.mainCacheFile255, this.id);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "li.<init>(" + id + ',' + (cacheFile != null ? "{...}" : "null") + ',' + (mainCacheFile255 != null ? "{...}" : "null") + ',' + (connectionManager != null ? "{...}" : "null") + ',' + (asyncLoader != null ? "{...}" : "null") + ',' + tableKey + ',' + (keyBytes != null ? "{...}" : "null") + ',' + expectedRevision + ',' + refreshEnabled + ')');
        }
    }
}
