/*
 * Wraps a CacheFile with a position of its own so that callers can read and write sequentially.
 * seek only moves the stored position; each read or write first seeks the underlying file to it
 * and then advances it by the byte count. length asks the file directly, so it neither uses nor
 * changes the position.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

/**
 * Positioned access to one cache file: reads and writes go to the file at the current position,
 * which each call advances.
 */
final class DataFile {
    private CacheFile file;
    private long position;
    /** Third of the five per-slot bounds of the scene draw (renderScene stores it, ClickTarget reads it). */
    static int[] values;

    /** The buffer sizes are those the caller asked for; access here goes straight to the file. */
    DataFile(CacheFile file, int readBufferSize, int writeBufferSize) {
        this.file = file;
        this.position = 0L;
    }

    final void seek(long position) throws IOException {
        // Negative positions are refused before anything is stored, so the old position is kept
        // when this throws.
        if (position < 0L)
            throw new IOException("Invalid seek to " + position);
        this.position = position;
    }

    final long length(byte guard) throws IOException {
        return this.file.getLength(100);
    }

    /** Fills length bytes of buffer from offset, throwing EOFException at the end of the file. */
    final void read(byte[] buffer, int length, boolean guard, int offset) throws IOException {
        this.file.seek(true, this.position);
        int done = 0;
        // readBytes may return fewer bytes than asked, so the loop continues until length bytes
        // are in; asking for 100 and getting 60 and then 40 ends after two calls.
        while (done < length) {
            int count = this.file.readBytes(offset + done, buffer, -1, length - done);
            if (count == -1)
                throw new EOFException();
            done += count;
        }
        // The position moves only after every byte has arrived, so an EOFException leaves it where
        // it was.
        this.position += length;
    }

    final void write(int guard, int length, int offset, byte[] buffer) throws IOException {
        this.file.seek(true, this.position);
        this.file.writeBytes(offset, (byte) 100, buffer, length);
        // The position grows by length once the write returns, so a following read starts right
        // after the written bytes.
        this.position += length;
    }
}
