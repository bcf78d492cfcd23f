/*
 * Encodes and decodes packet data over a byte payload, using an IsaacRandom key stream to encrypt
 * and decrypt bytes and packet ids, and a bit cursor for bit-packed sections. Byte reads and
 * writes move the inherited position. Bit reads need beginBitAccess first, which turns position
 * into a bit offset, and endBitAccess afterwards, which rounds that offset back up to whole bytes.
 * The static helpers check a packet header and store list entries in a table keyed by name hash.
 */
package unnamed;

final class PacketDecoder extends ByteBuffer {
    private IsaacRandom cipher;
    /**
     * Bit position into payload, counted from its first byte; it only means something between
     * beginBitAccess and endBitAccess.
     */
    private int bitOffset;
    static OpcodeTable opcodeTable = new OpcodeTable(4, 1);
    static UiFrame uiFrame;
    static double m00;
    static int cachedCount;
    static int cachedLimit;

    final void initCipher(int[] key, byte mode) {
        try {
            if (mode >= -126)
                readBits(-114);
            this.cipher = new IsaacRandom(key);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "an.MC(" + (key != null ? "{...}" : "null") + ',' + mode + ')');
        }
    }

    /**
     * Gives the bits left when the readable data is byteCount bytes long: with byteCount 10 and
     * bitOffset 37 this is 80 - 37 = 43. The byte argument is not read.
     */
    final int bitsAvailable(byte b, int byteCount) {
        return -this.bitOffset + byteCount * 8;
    }

    /**
     * Copies bytes from position into dest[start + offset] through dest[end - 1 + offset],
     * subtracting one readKey value from each, so the key stream is consumed once per byte read.
     */
    final void readBytesDecrypted(int offset, int start, int end, byte[] dest) {
        try {
            for (int index = start; end > index; index++)
                dest[index + offset] = (byte) (this.payload[this.position++] - this.cipher.readKey());
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    ("an.KC(" + offset + ',' + start + ',' + end + ',' + (dest != null ? "{...}" : "null") + ')'));
        }
    }

    static final boolean verifyPacket(byte[] buffer, int opcodeId) {
        try {
            ByteBuffer crc = new ByteBuffer(buffer);
            // The first byte must equal opcodeId; any other value rejects the buffer before
            // anything else is read.
            if (crc.readUnsignedByte(opcodeId - 20) != opcodeId)
                return false;
            // A second byte of 1 means server data comes before the updated values.
            boolean reqHash = crc.readUnsignedByte(-117) == 1;
            if (reqHash)
                LoginHandler.readServerData((byte) -90, crc);
            ComponentBase.readUpdatedValues(-1, crc);
            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "an.A(" + (buffer != null ? "{...}" : "null") + ',' + opcodeId + ')');
        }
    }

    /**
     * Null entries are ignored. Featured entries and entries with an empty name get a new
     * NamedItem that is not put in the table. Other entries reuse the table item with the same
     * name, or else a cached item whose name matches, or else a new item, which is then stored
     * under the name hash.
     */
    static final void addToCache(ServerListEntry entry, byte b) {
        try {
            if (entry != null) {
                BaseRegionX.entries.addLast(entry, (byte) 83);
                Counter.count++;
                NamedItem accessInfo;
                if (entry.featured || "".equals(entry.name)) {
                    accessInfo = new NamedItem(entry.name);
                    SizedEntry.nextId++;
                } else {
                    long index = entry.nameHash;
                    // walk the entries stored under this key until one has the same name
                    for (accessInfo = (NamedItem) NamedItemTables.namedItems.get(index, -108); (accessInfo != null
                            && !(accessInfo.name.equals(entry.name))); accessInfo = ((NamedItem) NamedItemTables.namedItems
                            .getNext(82))) {
                    }
                    if (accessInfo == null) {
                        // A cached item is kept only if its name matches, because two names may
                        // share the same nameHash.
                        accessInfo = ((NamedItem) ViewSettings.namedItemCache.take(index, true));
                        if (accessInfo != null && !accessInfo.name.equals(entry.name))
                            accessInfo = null;
                        if (accessInfo == null)
                            accessInfo = new NamedItem(entry.name);
                        NamedItemTables.namedItems.put(115, index, accessInfo);
                        SizedEntry.nextId++;
                    }
                }
                if (accessInfo.addEntry(entry, 381))
                    ItemQueue.addToQueue((byte) -95, accessInfo);
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "an.OC(" + (entry != null ? "{...}" : "null") + ',' + b + ')');
        }
    }

    public static void releaseStatics(byte b) {
        if (b > -79) {
            verifyPacket(null, -83);
        }

        uiFrame = null;
        opcodeTable = null;
    }

    final void setCipher(int i, IsaacRandom isaac) {
        try {
            this.cipher = isaac;
            if (i < 64)
                setCipher(65, null);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, ("an.PC(" + i + ',' + (isaac != null ? "{...}" : "null") + ')'));
        }
    }

    // Reads count bits, most significant first, from the current bit offset.
    final int readBits(int count) {
        // Trace with bitOffset 5 and count 6: index is 0 and remaining is 3. The loop takes the 3
        // bits left in byte 0 and shifts them up by 3, and the final step then takes the top 3
        // bits of byte 1.
        int index = (this.bitOffset >> 3);
        int remaining = (-(this.bitOffset & 7) + 8);
        this.bitOffset += count;
        int total = 0;
        for (/**/; count > remaining; remaining = 8) {
            int v = (this.payload[index++] & (RenderStateSetup.bitMasks[remaining]));
            total += (v << (count - remaining));
            count -= remaining;
        }
        if (remaining != count) {
            int v = ((this.payload[index] >> (remaining - count)) & (RenderStateSetup.bitMasks[count]));
            total += v;
        } else {
            int v = ((this.payload[index]) & (RenderStateSetup.bitMasks[remaining]));
            total += v;
        }
        return total;
    }

    /**
     * Decrypts the byte at position without moving position. Returns true when that byte is 128 or
     * more, which readIncomingPacketId treats as the first byte of a two-byte id. Any i other than
     * 2 clears uiFrame.
     */
    final boolean peekIsShort(int i) {
        if (i != 2)
            uiFrame = null;
        if (((255 & this.payload[this.position]
                - this.cipher.nextKeyValue((byte) -30)) < 128))
            return false;
        return true;
    }

    /**
     * Only the argument -28865 starts bit access; for example, position 4 gives bitOffset 32.
     */
    final void beginBitAccess(int i) {
        if (i == -28865)
            this.bitOffset = this.position * 8;
    }

    PacketDecoder(int i) {
        super(i);
    }

    // Ids of 128 and above are sent as two encrypted bytes.
    final int readIncomingPacketId() {
        int id = (255 & (this.payload[this.position++] - this.cipher
                .readKey()));
        if (id < 128)
            return id;
        // A first decrypted byte of 130 and a second of 5 give ((130 - 128) << 8) + 5 = 517.
        return ((id - 128) << 8)
                + (255 & (this.payload[this.position++] - this.cipher
                .readKey()));
    }

    /**
     * Writes only when i equals -386917823. The key value is added here, which reverses the
     * subtraction done on reads.
     */
    final void writeByteEncrypted(int i, int value) {
        if (i == -386917823)
            this.payload[this.position++] = (byte) ((value) + this.cipher
                    .readKey());
    }

    /**
     * Rounds the bit offset up to whole bytes: bitOffset 13 gives position (7 + 13) / 8 = 2.
     */
    final void endBitAccess(int i) {
        this.position = (7 + this.bitOffset) / 8;
    }
}
