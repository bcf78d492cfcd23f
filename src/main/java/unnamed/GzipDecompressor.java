/*
 * Decompresses single GZIP members into byte arrays, Windows-1252-encodes strings and reads one
 * record from a stream, and also holds two cache-clearing and flag-checking helpers. decompress
 * reads the uncompressed size from the data's trailer, allocates an exact-size output array, then
 * rewinds and hands the same stream to decompressGzip. decompressGzip checks the header and
 * inflates the raw deflate body with one Inflater that the instance keeps between calls. Each
 * decompress or decompressGzip call resets that Inflater before returning or throwing, so one
 * object can be reused across calls.
 */
package unnamed;

import java.util.zip.Inflater;

final class GzipDecompressor
{
    /**
     * Created on the first decompressGzip call that gets past the header check, then kept; it is
     * reset after every inflate, success or failure, so the next call starts clean.
     */
    private Inflater gzipInflater;

    public GzipDecompressor()
    {
        this(-1, 1000000, 1000000);
    }

    private GzipDecompressor(int i, int j, int k)
    {
        /* empty */
    }

    /**
     * Returns a new array sized to the trailer's length field; the byte b and the other arguments
     * only appear in the wrapped error text.
     */
    final byte[] decompress(byte b, byte[] data)
    {
        try
        {
            ByteBuffer stream = new ByteBuffer(data); // Assign it to stream

            // GZIP keeps the uncompressed length in the member's last four bytes, so reading
            // starts there.
            int decompressedSize = data.length - 4; // Offset of the trailing size field
            stream.position = decompressedSize;  // Set the reading position
            int newSize = stream.readLength((byte) 119); // Read the new size

            // Deflate cannot expand data by more than a factor of 1032
            if (newSize < 0 || newSize > (long) data.length * 1032L)
            {
                // Rejects negative sizes and sizes beyond the deflate expansion limit, so a
                // corrupt trailer cannot force a huge allocation; for 100 input bytes the ceiling
                // is 103200.
                throw new RuntimeException("Invalid GZIP compressed data!");
            }

            stream.position = 0; // Reset the stream position
            // Inflating into exactly this many bytes means the output holds the whole body only if
            // the trailer was right.
            byte[] output = new byte[newSize]; // Create a new byte array
            // The value 113 is only echoed into the error context if decompression fails.
            decompressGzip(output, stream, 113); // Decompress it

            return output; // Return output
        }
        catch (RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "vea.C(" + b + ',' + (data != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Inflates the member that starts at inputStream.position into outputBuffer, filling at most
     * outputBuffer.length bytes; compressedSize is only used in the error text.
     */
    final void decompressGzip(byte[] outputBuffer, ByteBuffer inputStream, int compressedSize)
    {
        try
        {
            // Check for the GZIP file header (0x1F, 0x8B)
            if (inputStream.payload[inputStream.position] != 31 || inputStream.payload[inputStream.position + 1] != -117)
            {
                // Returning here leaves outputBuffer untouched, so decompress hands back an
                // all-zero array instead of throwing.
                System.err.println("Invalid GZIP header | " + new Throwable().getStackTrace()[1].toString()); // Print error if GZIP header is invalid
                return; // Exit the method if the GZIP header is invalid
            }

            // Initialize the Inflater for decompressing GZIP data
            if (this.gzipInflater == null)
            {
                // nowrap mode reads raw deflate data, because the GZIP header and trailer are
                // stepped over by hand below.
                this.gzipInflater = new Inflater(true); // Create a new Inflater if not already done
            }

            // The input skips a fixed 10-byte header and the 8-byte trailer; with position 0 and a
            // 50-byte payload, inflation reads offsets 10 to 41, 32 bytes in total.
            try
            {
                // Set the input buffer for the Inflater, skipping the GZIP header and footer
                this.gzipInflater.setInput(inputStream.payload, 10 + inputStream.position,
                        inputStream.payload.length - 8 - (10 + inputStream.position));

                // Inflate the data into the output buffer
                this.gzipInflater.inflate(outputBuffer);
            }
            catch (Exception exception)
            {
                // In case of an error, reset the Inflater and throw an exception
                this.gzipInflater.reset();
                // Any inflater failure, including a bad deflate stream, surfaces as this one
                // message after the reset.
                throw new RuntimeException("Invalid GZIP compressed data!");
            }

            // Reset the Inflater after decompression
            this.gzipInflater.reset();
        }
        catch (RuntimeException e)
        {
            throw ExceptionWrapper.wrap(e, "vea.A(" + (outputBuffer != null ? "{...}" : "null") + ',' + (inputStream != null ? "{...}" : "null") + ',' + compressedSize + ')');
        }
    }

    // Encodes the characters from start to end as Windows-1252 into output at offset
    static final int encodeCp1252(int end, String string, int check, int start, int offset, byte[] output)
    {
        try
        {
            int length = (end - start);
            // Encoding runs only when check is negative; otherwise nothing is written and 42 is
            // returned.
            if (check >= 0)
                return 42;
            for (int index = 0; index < length; index++)
            {
                char ch = string.charAt(start + index);
                // Characters 1 to 127 and 160 to 255 are copied as their own byte value; the value
                // 0 and everything else go through the lookup below.
                if ((ch <= 0 || ch >= 128) && (ch < 160 || ch > 255))
                {
                    // Each character yields exactly one byte, and any character not in the table
                    // becomes 63 ('?'), so output needs end - start free bytes from offset.
                    if (ch == 8364)
                        output[offset + index] = (byte) (-128);
                    else if (ch == 8218)
                        output[index + offset] = (byte) (-126);
                    else if (ch == 402)
                        output[index + offset] = (byte) (-125);
                    else if (ch == 8222)
                        output[index + offset] = (byte) (-124);
                    else if (ch == 8230)
                        output[index + offset] = (byte) (-123);
                    else if (ch == 8224)
                        output[index + offset] = (byte) (-122);
                    else if (ch == 8225)
                        output[offset + index] = (byte) (-121);
                    else if (ch == 710)
                        output[index + offset] = (byte) (-120);
                    else if (ch == 8240)
                        output[index + offset] = (byte) (-119);
                    else if (ch == 352)
                        output[offset + index] = (byte) (-118);
                    else if (ch == 8249)
                        output[index + offset] = (byte) (-117);
                    else if (ch == 338)
                        output[offset + index] = (byte) (-116);
                    else if (ch == 381)
                        output[offset + index] = (byte) (-114);
                    else if (ch == 8216)
                        output[offset + index] = (byte) (-111);
                    else if (ch == 8217)
                        output[offset + index] = (byte) (-110);
                    else if (ch == 8220)
                        output[index + offset] = (byte) (-109);
                    else if (ch == 8221)
                        output[index + offset] = (byte) (-108);
                    else if (ch == 8226)
                        output[index + offset] = (byte) (-107);
                    else if (ch == 8211)
                        output[index + offset] = (byte) (-106);
                    else if (ch == 8212)
                        output[index + offset] = (byte) (-105);
                    else if (ch == 732)
                        output[offset + index] = (byte) (-104);
                    else if (ch == 8482)
                        output[index + offset] = (byte) (-103);
                    else if (ch == 353)
                        output[offset + index] = (byte) (-102);
                    else if (ch == 8250)
                        output[index + offset] = (byte) (-101);
                    else if (ch == 339)
                        output[index + offset] = (byte) (-100);
                    else if (ch == 382)
                        output[offset + index] = (byte) (-98);
                    else if (ch == 376)
                        output[offset + index] = (byte) (-97);
                    else
                        output[index + offset] = (byte) 63;
                }
                else
                    output[offset + index] = (byte) ch;
            }
            // Returns the number of bytes written; for start 2 and end 5 that is 3, filling
            // output[offset] to output[offset + 2].
            return length;
        }
        catch (RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, ("vea.E(" + end + ',' + (string != null ? "{...}" : "null") + ',' + check + ',' + start + ',' + offset + ',' + (output != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Builds a GlShaderProgram from seven consecutive stream fields; when arbitrary is false the
     * texture cache is cleared first.
     */
    static final GlShaderProgram readBounds(ByteBuffer stream, boolean arbitrary)
    {
        try
        {
            if (!arbitrary)
                clearLocks(95);
            // Java evaluates the arguments left to right, so the stream is read as four shorts,
            // two unsigned three-byte values and one unsigned byte, in exactly this order.
            return new GlShaderProgram(stream.readShort(-117), stream.readShort(-125), stream.readShort(-120), stream.readShort(-127), stream.readUnsignedTriByte(true), stream.readUnsignedTriByte(true), stream.readUnsignedByte(-83));
        }
        catch (RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, ("vea.B(" + (stream != null ? "{...}" : "null") + ',' + arbitrary + ')'));
        }
    }

    /**
     * Always clears the textured-face cache under that cache's own lock; the second cache is
     * cleared only when i is -17928.
     */
    static final void clearLocks(int i)
    {
        synchronized (TexturedFace.cache)
        {
            TexturedFace.cache.clear((byte) 74);
            // Returning inside the synchronized block still releases the lock, so with 95, as
            // readBounds passes, only the first cache is cleared.
            if (i != -17928)
            {
                return;
            }
        }
        synchronized (TextureDefinition3.cache)
        {
            TextureDefinition3.cache.clear((byte) 71);
        }
    }

    /**
     * Any value of -66 or more passes regardless of flag; below that, only flags 1, 3 and 5 pass.
     */
    static final boolean isValidFlag(int flag, byte value)
    {
        if (value >= -66)
        {
            return true;
        }
        // ~flag equals -flag - 1, so ~flag != -4 rules out 3 and ~flag != -6 rules out 5; for flag
        // 3, ~3 is -4 and the flag is kept.
        if (flag != 1 && ~flag != -4 && ~flag != -6)
        {
            return false;
        }
        return true;
    }

}
