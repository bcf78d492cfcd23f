/*
 * Reads and writes primitive values, strings and encrypted blocks directly in payload, moving
 * position on by the bytes used. Apart from ensureCapacity, nothing checks or grows the array, so
 * going past its end throws ArrayIndexOutOfBoundsException. Readers and writers come in pairs
 * whose byte order and transform must agree, such as addInt1 with readInt1. Length placeholders
 * are filled in after the body is written, through writeSize or patchLength. The crypto methods
 * rewrite bytes in place. The static fields are shared state used elsewhere in the program.
 */
package unnamed;

import java.math.BigInteger;
import java.util.zip.CRC32;

/**
 * Byte buffer over a payload array. position is the next byte to read or write; values are big
 * endian unless the name says LE. The A, C and S forms transform a byte: A adds 128, C negates,
 * S subtracts from 128 (readers undo what the writer of the same form did).
 */
class ByteBuffer {
    /**
     * ensureCapacity can replace this array, so a reference taken earlier may go stale.
     */
    byte[] payload;
    int position;

    static int scrollY;
    static Clan clanChannel;
    static ObjectCache2 cache20 = new ObjectCache2(64);
    static ByteBuffer cachedEntry;
    static ObjectCache2 buffers = new ObjectCache2(64);

    /** Windows-1252 characters for the bytes 0x80 to 0x9F; 0 marks an unused byte. */
    private static final char[] CP1252_HIGH = { '\u20ac', 0, '\u201a', '\u0192', '\u201e', '\u2026', '\u2020',
            '\u2021', '\u02c6', '\u2030', '\u0160', '\u2039', '\u0152', 0, '\u017d', 0, 0, '\u2018', '\u2019',
            '\u201c', '\u201d', '\u2022', '\u2013', '\u2014', '\u02dc', '\u2122', '\u0161', '\u203a', '\u0153', 0,
            '\u017e', '\u0178' };

    ByteBuffer(byte[] payload) {
        this.payload = payload;
        this.position = 0;
    }

    /** A buffer of size bytes, taken from the pools (BufferPool.getByteBuffer). */
    ByteBuffer(int size) {
        this.payload = BufferPool.getByteBuffer(size, -109);
        this.position = 0;
    }

    final int readUnsignedByte(int guard) {
        return this.payload[this.position++] & 0xff;
    }

    final byte readByte(byte guard) {
        return this.payload[this.position++];
    }

    final int readUnsignedByteA(byte guard) {
        // A form: a stored 0x85 gives (0x85 - 128) & 0xff = 5.
        return (this.payload[this.position++] - 128) & 0xff;
    }

    final int readUnsignedByteC(int guard) {
        // C form: a stored 0xFB, which is -5, gives 5.
        return -this.payload[this.position++] & 0xff;
    }

    final int readUnsignedByteS(int guard) {
        // S form: a stored 123 gives 128 - 123 = 5.
        return (128 - this.payload[this.position++]) & 0xff;
    }

    final byte readByteA(int guard) {
        return (byte) (this.payload[this.position++] - 128);
    }

    final byte readByteC(int guard) {
        return (byte) -this.payload[this.position++];
    }

    final byte readByteS(int guard) {
        return (byte) (128 - this.payload[this.position++]);
    }

    final int readSoundParameter(int guard) {
        // The parameter is a three-byte unsigned big-endian value.
        return readUnsignedTriByte(true);
    }

    final int readValue(int guard) {
        return this.payload[this.position++] & 0xff;
    }

    final int readUnsignedShort(int guard) {
        // position is advanced first, and the bytes are then read relative to the new position.
        this.position += 2;
        return ((this.payload[this.position - 2] & 0xff) << 8) + (this.payload[this.position - 1] & 0xff);
    }

    final int readShort(int guard) {
        this.position += 2;
        int value = ((this.payload[this.position - 2] & 0xff) << 8) + (this.payload[this.position - 1] & 0xff);
        // 0xFFFE gives 65534 - 65536 = -2.
        if (value > 32767)
            value -= 65536;
        return value;
    }

    final int readUnsignedShortA(byte guard) {
        this.position += 2;
        // Only the low byte carries the A form; the high byte is plain.
        return ((this.payload[this.position - 2] & 0xff) << 8) + (this.payload[this.position - 1] - 128 & 0xff);
    }

    final int readUnsignedLEShort(int guard) {
        this.position += 2;
        // Little endian: the first byte is the low one.
        return ((this.payload[this.position - 1] & 0xff) << 8) + (this.payload[this.position - 2] & 0xff);
    }

    final int readUnsignedLEShortA(boolean guard) {
        this.position += 2;
        return ((this.payload[this.position - 1] & 0xff) << 8) + (this.payload[this.position - 2] - 128 & 0xff);
    }

    final int readLEShort(byte guard) {
        this.position += 2;
        int value = ((this.payload[this.position - 1] & 0xff) << 8) + (this.payload[this.position - 2] & 0xff);
        if (value > 32767)
            value -= 65536;
        return value;
    }

    final int readUnsignedTriByte(boolean guard) {
        this.position += 3;
        return ((this.payload[this.position - 3] & 0xff) << 16) + ((this.payload[this.position - 2] & 0xff) << 8)
                + (this.payload[this.position - 1] & 0xff);
    }

    /** Three bytes, sign extended from bit 23. */
    final int readTriByte(int guard) {
        int value = readUnsignedTriByte(true);
        // 0xFFFFFF gives 16777215 - 16777216 = -1.
        if (value > 8388607)
            value -= 16777216;
        return value;
    }

    final int readInt(int guard) {
        this.position += 4;
        return ((this.payload[this.position - 4] & 0xff) << 24) + ((this.payload[this.position - 3] & 0xff) << 16)
                + ((this.payload[this.position - 2] & 0xff) << 8) + (this.payload[this.position - 1] & 0xff);
    }

    /** Little endian int, as the Ogg stream headers store them. */
    final int readInt(byte guard) {
        // The two readInt overloads differ only in the guard's type: an int argument such as
        // readInt(0) picks the big-endian form, and a byte argument picks this little-endian one.
        this.position += 4;
        return (this.payload[this.position - 4] & 0xff) + ((this.payload[this.position - 3] & 0xff) << 8)
                + ((this.payload[this.position - 2] & 0xff) << 16) + ((this.payload[this.position - 1] & 0xff) << 24);
    }

    final int readLEInt(int guard) {
        this.position += 4;
        return (this.payload[this.position - 4] & 0xff) + ((this.payload[this.position - 3] & 0xff) << 8)
                + ((this.payload[this.position - 2] & 0xff) << 16) + ((this.payload[this.position - 1] & 0xff) << 24);
    }

    /** Little endian size field, as gzip stores the length of the inflated data at its end. */
    final int readLength(byte guard) {
        // 65536 is simply passed along as readLEInt's guard.
        return readLEInt(65536);
    }

    /** Int sent with its two shorts swapped: bytes 2, 3, 0, 1 of the big endian form. */
    final int readInt1(int guard) {
        this.position += 4;
        // The bytes 03 04 01 02 read as 0x01020304.
        return ((this.payload[this.position - 2] & 0xff) << 24) + ((this.payload[this.position - 1] & 0xff) << 16)
                + ((this.payload[this.position - 4] & 0xff) << 8) + (this.payload[this.position - 3] & 0xff);
    }

    /** Int sent as bytes 1, 0, 3, 2 of the big endian form. */
    final int readInt2(byte guard) {
        this.position += 4;
        // The bytes 02 01 04 03 read as 0x01020304.
        return ((this.payload[this.position - 3] & 0xff) << 24) + ((this.payload[this.position - 4] & 0xff) << 16)
                + ((this.payload[this.position - 1] & 0xff) << 8) + (this.payload[this.position - 2] & 0xff);
    }

    final int readFlags(boolean guard) {
        return readInt(0);
    }

    final int readTimeOffset(boolean guard) {
        return readInt(0);
    }

    final long readLong(byte guard) {
        // The mask keeps a negative int from sign-extending; without it, a low half of -1 would
        // subtract from the high half.
        long high = readInt(0) & 0xffffffffL;
        long low = readInt(0) & 0xffffffffL;
        return (high << 32) + low;
    }

    /** One byte for 0 to 127, otherwise two bytes holding value + 32768. */
    final int readSmart(boolean guard) {
        // Peeks at the first byte without consuming it to choose the width: 05 reads as 5, and 80
        // 05 reads as 32773 - 32768 = 5, so the range is 0 to 32767.
        int peek = this.payload[this.position] & 0xff;
        if (peek < 128)
            return readUnsignedByte(-1);
        return readUnsignedShort(-1) - 32768;
    }

    final int readUnsignedSmart(boolean guard) {
        return readSmart(guard);
    }

    /** Signed smart: one byte for -64 to 63, otherwise two bytes for -16384 to 16383. */
    final int readSmartShort(boolean guard) {
        int peek = this.payload[this.position] & 0xff;
        if (peek < 128)
            return readUnsignedByte(-1) - 64;
        return readUnsignedShort(-1) - 49152;
    }

    final int readDelta(int guard) {
        return readSmartShort(true);
    }

    final int readShortValue(int guard) {
        return readSmartShort(true);
    }

    /** Sums smarts while they are 32767, so large values take several. */
    final int readIncrement(int guard) {
        int total = 0;
        int part = readSmart(false);
        // 70000 is stored as the smarts 32767, 32767 and 4466.
        while (part == 32767) {
            total += 32767;
            part = readSmart(false);
        }
        return total + part;
    }

    final void readBytes(int length, int guard, byte[] dest, int offset) {
        for (int index = offset; index < offset + length; index++)
            dest[index] = this.payload[this.position++];
    }

    /** Reads length bytes less 128 into dest, filling it from the end backwards. */
    final void readReversedBytesA(byte[] dest, byte guard, int length, int offset) {
        // The first byte read goes to dest[offset + length - 1], and the last one goes to
        // dest[offset].
        for (int index = offset + length - 1; index >= offset; index--)
            dest[index] = (byte) (this.payload[this.position++] - 128);
    }

    /** Zero-terminated Windows-1252 string. */
    final String readString(byte guard) {
        int start = this.position;
        // Leaves position one past the zero terminator.
        while (this.payload[this.position++] != 0) {
        }
        // The terminator is not counted.
        int length = this.position - start - 1;
        return length == 0 ? "" : decodeCp1252(this.payload, start, length);
    }

    final String readString(boolean guard) {
        return readString((byte) 0);
    }

    final String readStringValue(boolean guard) {
        return readString((byte) 0);
    }

    /** A zero byte means no string. */
    final String readNullableString(boolean guard) {
        // Peeks first; only a zero byte is consumed here, and otherwise readString reads from the
        // same place.
        if (this.payload[this.position] == 0) {
            this.position++;
            return null;
        }
        return readString((byte) 0);
    }

    /** A version byte, which must be 0, then a zero-terminated string. */
    final String readJAGString(int guard) {
        byte version = this.payload[this.position++];
        // position has already moved past the version byte when the exception is thrown.
        if (version != 0)
            throw new IllegalStateException("Bad version number in gjstr2");
        return readString((byte) 0);
    }

    final String readHeaderString(boolean guard) {
        return readJAGString(-2291);
    }

    static final String decodeCp1252(byte[] bytes, int start, int length) {
        char[] chars = new char[length];
        int count = 0;
        for (int index = 0; index < length; index++) {
            int value = bytes[start + index] & 0xff;
            // Zero bytes are dropped, so the string can be shorter than length.
            if (value == 0)
                continue;
            // Only bytes 128 to 159 go through the table, and its unused entries become '?'; every
            // other byte becomes the char with the same code.
            if (value >= 128 && value < 160) {
                char mapped = CP1252_HIGH[value - 128];
                if (mapped == 0)
                    mapped = '?';
                chars[count++] = mapped;
            } else {
                chars[count++] = (char) value;
            }
        }
        return new String(chars, 0, count);
    }

    /**
     * The last four bytes before position hold a CRC-32 of everything in front of them; true when
     * it matches. position ends where it was.
     */
    final boolean checkCrc(int guard) {
        // Step back over the stored checksum so the CRC covers only the data in front of it;
        // reading the checksum then restores position.
        this.position -= 4;
        CRC32 crc = new CRC32();
        crc.update(this.payload, 0, this.position);
        int expected = readInt(0);
        // getValue returns a long, and casting it to int compares its low 32 bits with the signed
        // stored value.
        return (int) crc.getValue() == expected;
    }

    final void addByte(int value, int guard) {
        this.payload[this.position++] = (byte) value;
    }

    final void addByteA(byte guard, int value) {
        // Inverse of readUnsignedByteA: a value of 5 is stored as 0x85.
        this.payload[this.position++] = (byte) (value + 128);
    }

    final void addByteC(int value, int guard) {
        this.payload[this.position++] = (byte) -value;
    }

    final void addByteS(int guard, int value) {
        this.payload[this.position++] = (byte) (128 - value);
    }

    final void addShort(int value) {
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) value;
    }

    /** Little endian short, for buffers handed to the graphics driver in native order. */
    final void writeShort(int value, int guard) {
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 8);
    }

    final void putShort(int value, int guard) {
        writeShort(value, guard);
    }

    final void addShortA(int value, byte guard) {
        this.payload[this.position++] = (byte) (value >> 8);
        // The low byte is stored in A form, which readUnsignedShortA undoes.
        this.payload[this.position++] = (byte) (value + 128);
    }

    final void addLEShort(int value, int guard) {
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 8);
    }

    final void addLEShortA(int value, int guard) {
        this.payload[this.position++] = (byte) (value + 128);
        this.payload[this.position++] = (byte) (value >> 8);
    }

    /** Three bytes, big endian. */
    final void writeHeader(int value, byte guard) {
        this.payload[this.position++] = (byte) (value >> 16);
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) value;
    }

    final void addInt(int value) {
        this.payload[this.position++] = (byte) (value >> 24);
        this.payload[this.position++] = (byte) (value >> 16);
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) value;
    }

    final void addLEInt(byte guard, int value) {
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) (value >> 16);
        this.payload[this.position++] = (byte) (value >> 24);
    }

    /** The form readInt1 reads: bytes 2, 3, 0, 1 of the big endian int. */
    final void addInt1(int value, int guard) {
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 24);
        this.payload[this.position++] = (byte) (value >> 16);
    }

    /** The form readInt2 reads: bytes 1, 0, 3, 2 of the big endian int. */
    final void addInt2(byte guard, int value) {
        this.payload[this.position++] = (byte) (value >> 16);
        this.payload[this.position++] = (byte) (value >> 24);
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 8);
    }

    final void addLong(long value, int guard) {
        addInt((int) (value >> 32));
        addInt((int) value);
    }

    final void writeLong(long value, int guard) {
        addLong(value, guard);
    }

    /** Windows-1252 bytes of the string, then a zero byte. */
    final void addString(String string, int guard) {
        int length = string.length();
        for (int index = 0; index < length; index++)
            this.payload[this.position++] = TerrainRenderer.toCp1252Byte((byte) 0, string.charAt(index));
        this.payload[this.position++] = 0;
    }

    final void writeBytes(int offset, byte[] src, int guard, int length) {
        for (int index = offset; index < offset + length; index++)
            this.payload[this.position++] = src[index];
    }

    final void putBytes(int offset, byte[] src, int guard, int length) {
        writeBytes(offset, src, guard, length);
    }

    /** Rewinds the buffer for reuse. */
    final void reset(int guard) {
        this.position = 0;
    }

    /** Grows the payload so that count more bytes fit after position. */
    final void ensureCapacity(int count, int guard) {
        if (this.position + count > this.payload.length) {
            // Grows to at least double the current size: a 100-byte payload with position 90 and
            // count 20 grows to 200 bytes.
            byte[] grown = new byte[Math.max(this.position + count, this.payload.length * 2)];
            System.arraycopy(this.payload, 0, grown, 0, this.payload.length);
            this.payload = grown;
        }
    }

    /** Writes the low count bytes of value, most significant first; getVarValue reads them back. */
    final void writeBits(int guard, int value, int count) {
        // With count 3 and value 0x123456, the bytes written are 12 34 56.
        for (int shift = (count - 1) * 8; shift >= 0; shift -= 8)
            this.payload[this.position++] = (byte) (value >> shift);
    }

    /** Reads a count-byte big-endian unsigned value, as writeBits writes it. */
    final long getVarValue(int count, byte guard) {
        long value = 0L;
        for (int index = 0; index < count; index++)
            value = (value << 8) | (this.payload[this.position++] & 0xffL);
        return value;
    }

    /** Fills the short placeholder that sits just before the last size bytes. */
    final void writeSize(int guard, int size) {
        // With position 50 and size 10, the two-byte placeholder sits at 38 and 39, just before
        // the 10-byte body.
        this.payload[this.position - size - 2] = (byte) (size >> 8);
        this.payload[this.position - size - 1] = (byte) size;
    }

    final void writeLength(int guard, int length) {
        writeSize(guard, length);
    }

    /** Fills the byte placeholder at start - 1 with the number of bytes written since start. */
    final void patchLength(int guard, int start) {
        // Only the low 8 bits of the length are stored.
        this.payload[start - 1] = (byte) (this.position - start);
    }

    /** XTEA-encrypts the whole 8-byte blocks between start and end. */
    final void writeXteaRange(int start, int[] keys, int guard, int end) {
        int saved = this.position;
        this.position = start;
        // A trailing part shorter than 8 bytes stays as it is: from 0 to 20 gives 2 blocks and
        // leaves 4 bytes untouched.
        int blocks = (end - start) / 8;
        for (int block = 0; block < blocks; block++) {
            int v0 = readInt(0);
            int v1 = readInt(0);
            int sum = 0;
            int delta = 0x9e3779b9;
            // 32 rounds of XTEA with a four-word key, choosing key words by sum & 3 and sum >>> 11
            // & 3.
            for (int round = 32; round-- > 0;) {
                v0 += ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + keys[sum & 3]);
                sum += delta;
                v1 += ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + keys[sum >>> 11 & 3]);
            }
            // Rewind over the 8 bytes just read so the ciphertext overwrites them.
            this.position -= 8;
            addInt(v0);
            addInt(v1);
        }
        // The caller's position is restored, so the range can lie anywhere in the buffer.
        this.position = saved;
    }

    final void writeBlock(int start, int[] keys, int guard, int end) {
        writeXteaRange(start, keys, guard, end);
    }

    final void encodeSection(int start, int[] keys, int guard, int end) {
        writeXteaRange(start, keys, guard, end);
    }

    /** XTEA-decrypts the whole 8-byte blocks in front of position. */
    final void decryptXtea(int[] keys, int guard) {
        int end = this.position;
        // Decrypts from offset 0 up to the current position.
        this.position = 0;
        int blocks = end / 8;
        for (int block = 0; block < blocks; block++) {
            int v0 = readInt(0);
            int v1 = readInt(0);
            int delta = 0x9e3779b9;
            // sum starts at delta * 32, wrapping around, which is where encryption finished, and
            // the rounds undo encryption in reverse order.
            int sum = delta * 32;
            for (int round = 32; round-- > 0;) {
                v1 -= ((v0 << 4 ^ v0 >>> 5) + v0) ^ (sum + keys[sum >>> 11 & 3]);
                sum -= delta;
                v0 -= ((v1 << 4 ^ v1 >>> 5) + v1) ^ (sum + keys[sum & 3]);
            }
            this.position -= 8;
            addInt(v0);
            addInt(v1);
        }
        this.position = end;
    }

    /**
     * Replaces the bytes in front of position with their RSA form, value^exponent mod modulus,
     * preceded by one length byte.
     */
    final void cryptRSA(int guard, BigInteger modulus, BigInteger exponent) {
        int length = this.position;
        this.position = 0;
        byte[] plain = new byte[length];
        readBytes(length, 0, plain, 0);
        // new BigInteger(byte[]) reads the bytes as a signed big-endian number, and toByteArray
        // may return a different length than the input.
        byte[] encrypted = new BigInteger(plain).modPow(exponent, modulus).toByteArray();
        this.position = 0;
        // The length byte comes first so the reader knows how many encrypted bytes follow.
        addByte(encrypted.length, -5608);
        writeBytes(0, encrypted, 0, encrypted.length);
    }
}
