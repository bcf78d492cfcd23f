/*
 * Queues bytes in a fixed ring buffer and sends them to an OutputStream on a daemon thread that
 * the constructor starts, so write returns without waiting for the stream. write copies into the
 * ring, advances writePos and wakes the thread. run sends the bytes between readPos and writePos
 * and then advances readPos, and it flushes and waits whenever the ring is empty. Both positions
 * and ioException are read and changed under the object's monitor. The first stream failure, or a
 * call to close, is kept in ioException, which ends the thread and makes later writes throw.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

final class AsyncOutputBuffer implements Runnable {
    /**
     * First failure seen by the drain thread, or the marker set by close; once it is non-null, run
     * returns and write throws.
     */
    private IOException ioException;
    private OutputStream output;
    /**
     * Index of the next byte the drain thread will send; run advances it after each send.
     */
    private int readPos;
    static DataFile mainDataFile;
    private byte[] buffer;
    /**
     * One more than the requested capacity, so one slot always stays empty and readPos == writePos
     * can only mean an empty ring.
     */
    private int bufferSize;
    /**
     * Index where the next written byte goes.
     */
    private int writePos;
    private Thread thread;

    /**
     * Builds each shared pixel source only if it is still null and leaves existing ones untouched;
     * the third is built only when the context's capability check passes, so it may stay null.
     */
    static final void initTextures(int check, GlRenderContext context) {
        try {
            if (PixelSource.pixelsA == null)
                PixelSource.pixelsA = ArchiveIndex.create((new DoubledRowRenderer().buildRowBuffer(128, 5714, 16, 128)), false,
                        false);
            if (check >= -30)
                clearMainDataFile(-53);
            if (FlagUtil.pixelsB == null)
                FlagUtil.pixelsB = ArchiveIndex.create((new ByteMapRenderer().createBuffer(128, 5714, 128, 16)), false,
                        false);
            if (context.caps.supports(false) && SpriteStore.spriteSource == null)
                SpriteStore.spriteSource = (ArchiveIndex.create((TextureGenerator.generate(4.0F, 16, 16.0F,
                        new Sequencer(419684), 8, -3046, 128, 4.0F, 0.5F, 128, 0.6F)), false, false));
        } catch (RuntimeException e) {
            // Runtime failures are rethrown wrapped with a string of the arguments, where objects
            // show only as null or {...}.
            throw ExceptionWrapper.wrap(e,
                    "al.F(" + check + ',' + (context != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Clears mainDataFile only when passed 1; any other value does nothing.
     */
    public static void clearMainDataFile(int i) {
        if (i == 1) {
            mainDataFile = null;
        }
    }

    /**
     * Copies length bytes from buffer, starting at offset, into the ring and then wakes the drain
     * thread. It throws IOException when the range lies outside the array, when a failure is
     * stored, or when the bytes do not fit, so a write is never partly taken.
     */
    final void write(byte[] buffer, int length, int offset, int byteOffset) throws IOException {
        try {
            // ~offset > -1 holds exactly when offset is negative; offset - -length is offset +
            // length, the end of the requested range.
            if (length < 0 || ~offset > -1 || buffer.length < offset - -length)
                throw new IOException();
            synchronized (this) {
                if (byteOffset < 3)
                    resetStream((byte) 120);
                if (ioException != null)
                    throw new IOException(ioException.toString());
                int freeSpace;
                // Free space leaves one slot unused. With bufferSize 8: readPos 6 and writePos 2
                // give 6 - 2 - 1 = 3, and readPos 2 and writePos 6 give 8 - 6 + 2 - 1 = 3.
                if (readPos > writePos)
                    freeSpace = -1 + (readPos - writePos);
                else
                    freeSpace = -1 + bufferSize + -writePos + readPos;
                if (length > freeSpace)
                    throw new IOException("");
                // No wrap is needed when writePos + length is at most bufferSize.
                if (bufferSize >= writePos - -length)
                    ArrayCopy.copy(buffer, offset, this.buffer, writePos, length);
                else {
                    // Wrap example: bufferSize 8, writePos 6, length 4 puts 2 bytes in slots 6 and
                    // 7 and 2 bytes in slots 0 and 1, and writePos becomes (6 + 4) % 8 = 2.
                    int firstPart = bufferSize - writePos;
                    ArrayCopy.copy(buffer, offset, this.buffer, writePos, firstPart);
                    ArrayCopy.copy(buffer, firstPart + offset, this.buffer, 0, length - firstPart);
                }
                writePos = (length + writePos) % bufferSize;
                // Wakes run if it is waiting on an empty ring.
                notifyAll();
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "al.E(" + (buffer != null ? "{...}" : "null") + ',' + length + ',' + offset + ',' + byteOffset
                            + ')');
        }
    }

    /**
     * Stores a closing marker unless a failure is already kept, wakes the drain thread so it
     * returns, and then waits for that thread to end; bytes that run has not yet taken are not
     * sent.
     */
    final void close(byte check) {
        synchronized (this) {
            if (ioException == null)
                ioException = new IOException("");
            notifyAll();
        }
        try {
            if (check != -56)
                clearMainDataFile(95);
            // An interrupt during the join is ignored, so close can return before the thread has
            // ended.
            thread.join();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Measures the pending bytes under the monitor and waits while there are none, then sends them
     * outside the monitor so write can keep filling the ring in the meantime.
     */
    public final void run() {
        for (;;) {
            int byteCount;
            synchronized (this) {
                for (;;) {
                    if (ioException != null)
                        return;
                    // Pending count across the wrap: bufferSize 8, readPos 6, writePos 2 gives 2 -
                    // 6 + 8 = 4 bytes, in slots 6, 7, 0 and 1.
                    if (readPos <= writePos)
                        byteCount = writePos - readPos;
                    else
                        byteCount = -readPos + writePos + bufferSize;
                    if (byteCount > 0)
                        break;
                    // The stream is flushed only when the ring has run empty, which pushes out a
                    // whole burst of writes before the thread sleeps.
                    try {
                        output.flush();
                    } catch (IOException e) {
                        ioException = e;
                        return;
                    }
                    try {
                        // Woken by notifyAll in write or close; an interrupt just repeats the
                        // check.
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            try {
                // A wrapped range is sent in two stream writes, and the second one starts at slot
                // 0.
                if (readPos + byteCount > bufferSize) {
                    int firstPart = bufferSize - readPos;
                    output.write(buffer, readPos, firstPart);
                    output.write(buffer, 0, byteCount - firstPart);
                } else
                    output.write(buffer, readPos, byteCount);
            } catch (IOException e) {
                // A send failure is stored so that later writes throw, and then the thread ends.
                synchronized (this) {
                    ioException = e;
                }
                return;
            }
            synchronized (this) {
                // readPos moves only after the send, so write cannot reuse those slots while they
                // are being sent.
                readPos = (byteCount + readPos) % bufferSize;
            }
        }
    }

    /**
     * Loads one entry from the archive and parses it into a ModelData2, or returns null when the
     * archive gives no data; unusedArg plays no part.
     */
    static final ModelData2 loadArchiveData(Archive archive, int groupId, int unusedArg, int id) {
        try {
            byte[] data = archive.load(id, groupId, -23812);
            if (data == null)
                return null;
            return new ModelData2(data);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "al.A(" + (archive != null ? "{...}" : "null") + ',' + groupId + ',' + unusedArg
                    + ',' + id + ')');
        }
    }

    /**
     * Replaces the target stream with a new NullOutputStream; the drain thread uses whatever
     * stream is set when it next flushes or writes.
     */
    final void resetStream(byte check) {
        output = new NullOutputStream();
        if (check != 115)
            readPos = -40;
    }

    /**
     * Allocates capacity + 1 bytes so that capacity bytes can be queued, then starts the drain
     * thread; as a daemon thread it does not keep the JVM running.
     */
    AsyncOutputBuffer(OutputStream stream, int capacity) {
        readPos = 0;
        try {
            writePos = 0;
            output = stream;
            bufferSize = 1 + capacity;
            buffer = new byte[bufferSize];
            thread = new Thread(this);
            thread.setDaemon(true);
            thread.start();
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    "al.<init>(" + (stream != null ? "{...}" : "null") + ',' + capacity + ')');
        }
    }

}
