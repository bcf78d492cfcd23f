/*
 * Wraps a RandomAccessFile with a tracked position and a length limit. The constructor deletes a
 * file already over the limit, opens it, and for writable modes writes the first byte back in
 * place before returning to offset 0. readBytes, writeBytes and seek keep the position field in
 * step with the file pointer, and a write that would pass the limit fails with EOFException.
 * close2 releases the file; the finalizer warns and closes when that was not called. The static
 * coordinate fields are set in the static block and cleared by clearBuffers.
 */
package unnamed;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

final class CacheFile
{
    private long position;
    private RandomAccessFile randomAccessFile;
    private long maxLength;
    private File file;
    static IncomingPacketHandler readCoords;
    static int[] coordBuffer;
    static float scratch;
    static int resetMarker;
    static int flags;
    
    /**
     * Returns the count from RandomAccessFile.read; only a positive count advances the position,
     * so -1 at end of file leaves it unchanged.
     */
    final int readBytes(final int offset, final byte[] buffer, final int flag, final int length) throws IOException {
        try {
            final int read = randomAccessFile.read(buffer, offset, length);
            if (flag != -1) {
                clearBuffers(-105);
            }
            if (read > 0) {
                position += read;
            }
            return read;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, ("vha.F(" + offset + ',' + ((buffer != null) ? "{...}" : "null") + ',' + flag + ',' + length + ')'));
        }
    }
    
    final void writeBytes(final int offset, final byte mode, final byte[] buffer, final int length) throws IOException {
        try {
            // True when position + length exceeds maxLength: with maxLength 100, position 90 and
            // length 20, 110 > 100, so one byte is written at offset 100 and EOFException thrown,
            // the position staying unchanged.
            if (~maxLength > ~(length - -position)) {
                randomAccessFile.seek(maxLength);
                randomAccessFile.write(1);
                throw new EOFException();
            }
            // Modes below 28 write nothing and leave the position.
            if (mode >= 28) {
                randomAccessFile.write(buffer, offset, length);
                position += length;
            }
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, ("vha.C(" + offset + ',' + mode + ',' + ((buffer != null) ? "{...}" : "null") + ',' + length + ')'));
        }
    }
    
    @Override
    protected final void finalize() throws Throwable {
        if (randomAccessFile != null) {
            System.out.println("Warning! fileondisk " + file + " not closed correctly using close(). Auto-closing instead. ");
            this.close2(-74);
        }
    }
    
    public static void clearBuffers(final int i) {
        readCoords = null;
        coordBuffer = null;
        if (i > -95) {
            scratch = -0.6006265f;
        }
    }
    
    final File getFile(final byte b) {
        return file;
    }
    
    final long getLength(final int n) throws IOException {
        if (n < 51) {
            resetMarker = -28;
        }
        return randomAccessFile.length();
    }
    
    /**
     * Safe to repeat: the handle is nulled after closing, which also silences the finalizer.
     */
    final void close2(final int n) throws IOException {
        if (randomAccessFile != null) {
            randomAccessFile.close();
            randomAccessFile = null;
        }
    }
    
    /**
     * Seeks and sets the tracked position; false also clears the static buffers.
     */
    final void seek(final boolean b, final long position) throws IOException {
        randomAccessFile.seek(position);
        this.position = position;
        if (!b) {
            clearBuffers(18);
        }
    }
    
    CacheFile(final File file, final String accessMode, long maxLength) throws IOException {
        try {
            // -1 (where ~ gives 0) means no limit.
            if (~maxLength == 0x0L) {
                maxLength = Long.MAX_VALUE;
            }
            if (file.length() > maxLength) {
                file.delete();
            }
            randomAccessFile = new RandomAccessFile(file, accessMode);
            this.maxLength = maxLength;
            position = 0L;
            this.file = file;
            final int read = randomAccessFile.read();
            // ~read is 0 only for -1, so a non-empty file opened in a writable mode gets its first
            // byte written back.
            if (~read != 0x0 && !accessMode.equals("r")) {
                randomAccessFile.seek(0L);
                randomAccessFile.write(read);
            }
            // Leaves the pointer at 0, matching the position field.
            randomAccessFile.seek(0L);
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrap(ex, ("vha.<init>(" + ((file != null) ? "{...}" : "null") + ',' + ((accessMode != null) ? "{...}" : "null") + ',' + maxLength + ')'));
        }
    }
    
    static {
        CacheFile.readCoords = new IncomingPacketHandler(140, 3);
        CacheFile.coordBuffer = new int[3];
    }

    /** Wraps a failure with its location string, as ExceptionWrapper.wrap does. */
    static final StatCounter2 throwGuardError(RuntimeException cause, String location) {
        return ExceptionWrapper.wrap(cause, location);
    }
}
