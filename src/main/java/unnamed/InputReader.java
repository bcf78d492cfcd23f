/*
 * A producer thread, run, reads the stream into a ring buffer, and the consumer calls available,
 * isAvailable and read take bytes out. All of them share readPos, writePos and ioException under
 * the object's monitor, and notifyAll wakes the other side after every change. The thread waits
 * while the buffer is full and exits once ioException is set, by a failed read, the end of the
 * stream, or close. Two static helpers live here as well: loadArchive builds an ArchiveLoader from
 * an entry of the master table, and dispatch sizes and places a menu.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ring buffer filled from an input stream by its own thread and drained by read. One byte always
 * stays free, so equal read and write positions mean empty. An error or the end of the stream is
 * reported to the next reader that finds too few bytes.
 */
final class InputReader implements Runnable {
    private InputStream input;
    private byte[] buffer;
    private int bufferSize;
    private int readPos = 0;
    private int writePos = 0;
    private IOException ioException;
    private Thread thread;

    InputReader(InputStream input, int capacity) {
        this.input = input;
        // One extra slot lets capacity bytes fit while one slot stays empty; for example, capacity
        // 5000 gives 5001 slots.
        this.bufferSize = capacity + 1;
        this.buffer = new byte[this.bufferSize];
        this.thread = new Thread(this);
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * Must be called while holding the monitor. When the data wraps, for example readPos 4990,
     * writePos 10 and size 5001, it gives 10 + 5001 - 4990 = 21.
     */
    private final int buffered() {
        if (this.readPos <= this.writePos)
            return this.writePos - this.readPos;
        return this.writePos + this.bufferSize - this.readPos;
    }

    /** Buffered byte count, or -1 once the stream has failed or ended and nothing is left. */
    final synchronized int available() {
        int available = buffered();
        // Bytes still buffered are reported even after a failure; -1 comes only once they are used
        // up.
        if (available == 0 && this.ioException != null)
            return -1;
        return available;
    }

    /**
     * True once count bytes can be read without waiting. A count of 0 only checks the stream: it
     * throws when the stream has failed or ended and nothing is buffered any more.
     */
    final synchronized boolean isAvailable(byte guard, int count) throws IOException {
        if (count <= 0) {
            if (buffered() == 0 && this.ioException != null)
                throw new IOException(this.ioException.toString());
            return true;
        }
        // A request as large as the buffer could never be met, since at most bufferSize - 1 bytes
        // are ever held.
        if (count >= this.bufferSize)
            throw new IOException();
        int available = buffered();
        if (available >= count)
            return true;
        if (this.ioException != null)
            throw new IOException(this.ioException.toString());
        // Wakes the reading thread in case it is waiting, before answering not yet.
        notifyAll();
        return false;
    }

    /** Copies up to length buffered bytes into dest at offset and returns how many it copied. */
    final synchronized int read(byte[] dest, int offset, int guard, int length) throws IOException {
        if (length < 0 || offset < 0 || offset + length > dest.length)
            throw new IOException();
        int available = buffered();
        // read never blocks: when less is buffered, it returns fewer bytes, possibly 0.
        if (length > available)
            length = available;
        // A zero result throws only after the stream has failed; before that, 0 just means nothing
        // has arrived yet.
        if (length == 0 && this.ioException != null)
            throw new IOException(this.ioException.toString());
        // When the data wraps past the end of the array, it is copied in two parts. For example,
        // with size 10, readPos 8 and length 5, it copies 2 bytes from 8..9 and then 3 from 0..2,
        // leaving readPos at (8 + 5) % 10 = 3.
        if (this.readPos + length <= this.bufferSize) {
            System.arraycopy(this.buffer, this.readPos, dest, offset, length);
        } else {
            int firstPart = this.bufferSize - this.readPos;
            System.arraycopy(this.buffer, this.readPos, dest, offset, firstPart);
            System.arraycopy(this.buffer, 0, dest, offset + firstPart, length - firstPart);
        }
        this.readPos = (this.readPos + length) % this.bufferSize;
        // Freeing space wakes the producer if it is waiting on a full buffer.
        notifyAll();
        return length;
    }

    /** Detaches the stream: the thread sees an empty stream from now on. */
    final void reset(boolean guard) {
        // A read already in progress on the old stream is not interrupted. The next read the
        // thread makes sees the end of the stream and ends the thread.
        this.input = new ByteArrayInputStream(new byte[0]);
    }

    /** Stops the thread and waits for it to end. */
    final void close(int guard) {
        synchronized (this) {
            // An earlier error is kept if one exists. Otherwise an exception with an empty message
            // makes run exit and makes later reads report the failure.
            if (this.ioException == null)
                this.ioException = new IOException("");
            notifyAll();
        }
        try {
            // join waits for run to return, and run only checks ioException between reads, so a
            // thread blocked inside input.read holds up close until that read ends.
            this.thread.join();
        } catch (InterruptedException e) {
        }
    }

    @Override
    public final void run() {
        for (;;) {
            int space;
            synchronized (this) {
                for (;;) {
                    // Checked on every pass, so close or a failure ends the thread even while it
                    // is waiting.
                    if (this.ioException != null)
                        return;
                    // Free space is counted only up to the end of the array or to one slot before
                    // readPos, so every write stays contiguous. When readPos is 0, the last slot
                    // must stay free, or writePos would wrap onto readPos and a full buffer would
                    // look empty. For example, size 10, readPos 0 and writePos 6 give 3.
                    if (this.readPos == 0)
                        space = this.bufferSize - this.writePos - 1;
                    else if (this.readPos <= this.writePos)
                        space = this.bufferSize - this.writePos;
                    else
                        space = this.readPos - this.writePos - 1;
                    if (space > 0)
                        break;
                    try {
                        // read and close wake it through notifyAll.
                        wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
            int count;
            try {
                // The stream read runs outside the monitor, so consumers are not blocked while it
                // waits for data.
                count = this.input.read(this.buffer, this.writePos, space);
                // The end of the stream is recorded as an EOFException, the same way as any other
                // failure.
                if (count == -1)
                    throw new EOFException();
            } catch (IOException e) {
                synchronized (this) {
                    this.ioException = e;
                    notifyAll();
                }
                return;
            }
            synchronized (this) {
                // The modulo wraps writePos back to 0 after a write that reaches the end of the
                // array.
                this.writePos = (this.writePos + count) % this.bufferSize;
                notifyAll();
            }
        }
    }

    /**
     * Opens archive id of the cache through the network: its crc, version and whirlpool digest
     * come from the master table the ConnectionLoader fetched, and the archive's groups are then
     * requested through the shared transport and disk worker. The master table body (after the
     * container header) starts with the archive count, followed by 72 bytes per archive: crc,
     * version and the 64-byte digest. An archive past the table's end gets no expected values.
     * mode and discardPacked are handed on to the archive.
     */
    static final Archive loadArchive(int guard, int id, int mode, boolean discardPacked) {
        if (LoaderHolder.loader == null || LoaderHolder.loader.table == null)
            throw new IllegalStateException("master table not loaded");
        ByteBuffer table = new ByteBuffer(Archive.unpack(LoaderHolder.loader.table));
        // The first byte of the unpacked table is the archive count, so the entry for id starts at
        // 1 + id * 72; for example, id 2 starts at 145.
        int count = table.readUnsignedByte(-1);
        int crc = 0;
        int version = 0;
        byte[] digest = null;
        // An id outside the table leaves crc 0, version 0 and a null digest, and these are passed
        // on as they are.
        if (id >= 0 && id < count) {
            table.position = 1 + id * 72;
            crc = table.readInt(0);
            version = table.readInt(0);
            digest = new byte[64];
            // The digest is copied straight from the payload after the two ints, without moving
            // the position.
            System.arraycopy(table.payload, table.position, digest, 0, 64);
        }
        // A missing cache file for id gives a null store, and a missing main file gives a null
        // master store; the master store uses id 255.
        FileStore store = SceneObjectHelper.cacheRandomAccessFiles[id] == null ? null : new FileStore(id, AsyncOutputBuffer.mainDataFile, SceneObjectHelper.cacheRandomAccessFiles[id], 1000000);
        FileStore master = LevelControl.mainDataFile == null ? null : new FileStore(255, AsyncOutputBuffer.mainDataFile, LevelControl.mainDataFile, 1000000);
        ArchiveLoader provider = new ArchiveLoader(id, store, master, ProcessedRequest.connections, ChannelHolder.channel, crc, digest, version, true);
        // The loader is also kept in InterfaceState.archiveLoaders at id, replacing any earlier
        // loader for that id.
        InterfaceState.archiveLoaders[id] = provider;
        return new Archive(provider, discardPacked, mode);
    }

    /**
     * Opens the menu of the current entries at the click (x, y). It is as wide as its title or
     * widest row plus 8, and 16 pixels a row plus the title band, the same sizes ModelDrawer's
     * popup uses; it is centred on x and kept inside the canvas. In the grouped layout
     * (BufferReader.menuInverted) a row is one group of entries.
     */
    static final void dispatch(int y, int x, int guard) {
        // The width starts at the title's width, so the menu is never narrower than its title.
        int width = TextMetrics.metrics.stringWidth(ItemStore.title.get(LanguageState.language, -116), 32);
        int rows = 0;
        if (BufferReader.menuInverted) {
            for (NamedItem group = (NamedItem) MapRegionLoader.buffer.first(1984); group != null; group = (NamedItem) MapRegionLoader.buffer.next(false)) {
                // A group with one entry is measured as that entry; a larger group takes its width
                // from ActionState.findSpriteIndex.
                int rowWidth = group.itemCount == 1 ? TextMeasurer.measure((ServerListEntry) group.entries.sentinel.next, 92)
                        : ActionState.findSpriteIndex((byte) 100, group);
                if (rowWidth > width)
                    width = rowWidth;
                rows++;
            }
        } else {
            for (ServerListEntry entry = (ServerListEntry) BaseRegionX.entries.getFirst(-1001); entry != null; entry = (ServerListEntry) BaseRegionX.entries.next((byte) 72)) {
                int rowWidth = TextMeasurer.measure(entry, 92);
                if (rowWidth > width)
                    width = rowWidth;
                rows++;
            }
        }
        width += 8;
        // For example, 3 rows without LightEffect.staticFlag give 22 + 48 = 70 pixels; the flag
        // makes the title band 4 pixels taller.
        int height = (LightEffect.staticFlag ? 26 : 22) + 16 * rows;
        int menuX = x - width / 2;
        // The right and bottom limits come from EntityMovement.pendingCount3 and
        // SceneResetter.sceneLevel. The clamps to 0 run last, so a menu wider or taller than those
        // limits starts at 0. For example, with a limit of 765, width 100 and x 750, menuX is 700,
        // and then 665.
        if (menuX + width > EntityMovement.pendingCount3)
            menuX = EntityMovement.pendingCount3 - width;
        if (menuX < 0)
            menuX = 0;
        int menuY = y;
        if (menuY + height > SceneResetter.sceneLevel)
            menuY = SceneResetter.sceneLevel - height;
        if (menuY < 0)
            menuY = 0;
        SpriteCache.sharedValue = menuX;
        Bounds2.menuY = menuY;
        PlayerMovementBase.lastAction = width;
        ConnectionState.lobbyTimer = height;
        Buffer2.lobbyActive = true;
    }
}
