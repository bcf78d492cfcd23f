/*
 * Checks an archive's packed reference table against an optional CRC and 64-byte digest, unpacks
 * it, and decodes its sections in a fixed order: group id deltas, then name hashes, CRCs, hashes,
 * versions, file counts, file id deltas and file name hashes. Every per-group array is indexed by
 * group id rather than by list position, so each is sized to the largest id plus one and the gaps
 * keep zero or null. NameLookup builds the open-addressing tables that turn name hashes back into
 * group or file ids.
 */
package unnamed;

/**
 * Reference table of one archive: which groups exist, their CRCs, versions, optional hashes and
 * name hashes, and the ids and name hashes of the files in each group. fileIds holds the number of
 * files of each group (0 for a missing group), fileCount is one more than the largest group id and
 * archiveCount the number of groups listed.
 */
final class InputReset {
    int revision;
    int crc;
    int archiveCount;
    int fileCount;
    int[] groupIds;
    int[] groupNameHashes;
    int[] crcs;
    byte[][] hashes;
    int[] versions;
    int[] fileIds;
    int[] groupFileCapacities;
    int[][] groupFileIds;
    int[][] fileNameHashes;
    NameLookup groupNames;
    NameLookup[] fileNames;
    static int secondDistance;

    /**
     * data is the packed table. A nonzero expectedCrc must match the CRC of data, and a non-null
     * expectedHash must match its digest; otherwise this throws.
     */
    InputReset(byte[] data, int expectedCrc, byte[] expectedHash) {
        // ArchiveEntry.crc32 is one shared checksum object, so it is reset first; otherwise bytes
        // from its previous use would be folded into this CRC.
        ArchiveEntry.crc32.reset();
        ArchiveEntry.crc32.update(data, 0, data.length);
        // getValue gives the 32-bit CRC in a long; the cast keeps its bits as the signed int that
        // expectedCrc is compared with.
        this.crc = (int) ArchiveEntry.crc32.getValue();
        if (expectedCrc != 0 && this.crc != expectedCrc)
            throw new RuntimeException();
        if (expectedHash != null) {
            if (expectedHash.length != 64)
                throw new RuntimeException();
            // The digest is taken over the packed bytes, before Archive.unpack runs, and a
            // mismatch in any of the 64 bytes throws.
            byte[] digest = DigestUtil.hashBlock(0, data, data.length, 102);
            for (int index = 0; index < 64; index++) {
                if (expectedHash[index] != digest[index])
                    throw new RuntimeException();
            }
        }
        decode(Archive.unpack(data));
    }

    private final void decode(byte[] table) {
        ByteBuffer buffer = new ByteBuffer(table);
        // Protocols 5 to 7 are accepted: 6 adds the revision int, and 7 reads every count and id
        // delta with readBigSmart instead of an unsigned short.
        int protocol = buffer.readUnsignedByte(-1);
        if (protocol < 5 || protocol > 7)
            throw new RuntimeException();
        this.revision = protocol >= 6 ? buffer.readInt(0) : 0;
        // Bit 0 of flags adds the name hash sections and bit 1 the 64-byte group hashes.
        int flags = buffer.readUnsignedByte(-1);
        boolean named = (flags & 0x1) != 0;
        boolean hashed = (flags & 0x2) != 0;
        this.archiveCount = protocol >= 7 ? readBigSmart(buffer) : buffer.readUnsignedShort(-1);
        int last = 0;
        int largest = -1;
        this.groupIds = new int[this.archiveCount];
        for (int index = 0; index < this.archiveCount; index++) {
            // Ids are stored as deltas from the previous id: deltas 0, 3, 1 give ids 0, 3, 4, so
            // fileCount becomes 5 and ids 1 and 2 are gaps.
            this.groupIds[index] = last += protocol >= 7 ? readBigSmart(buffer) : buffer.readUnsignedShort(-1);
            if (this.groupIds[index] > largest)
                largest = this.groupIds[index];
        }
        // With no groups, largest stays -1, fileCount is 0 and every per-group array is empty.
        this.fileCount = largest + 1;
        this.crcs = new int[this.fileCount];
        this.versions = new int[this.fileCount];
        this.fileIds = new int[this.fileCount];
        this.groupFileCapacities = new int[this.fileCount];
        this.groupFileIds = new int[this.fileCount][];
        if (hashed)
            this.hashes = new byte[this.fileCount][];
        if (named) {
            this.groupNameHashes = new int[this.fileCount];
            // -1 marks the ids that have no group, and NameLookup skips those.
            for (int index = 0; index < this.fileCount; index++)
                this.groupNameHashes[index] = -1;
            // Each later section holds one value per listed group, in the order of groupIds, so
            // every read is stored under groupIds[index] and not under index.
            for (int index = 0; index < this.archiveCount; index++)
                this.groupNameHashes[this.groupIds[index]] = buffer.readInt(0);
            this.groupNames = new NameLookup(this.groupNameHashes);
        }
        for (int index = 0; index < this.archiveCount; index++)
            this.crcs[this.groupIds[index]] = buffer.readInt(0);
        if (hashed) {
            for (int index = 0; index < this.archiveCount; index++) {
                byte[] hash = new byte[64];
                buffer.readBytes(64, 0, hash, 0);
                this.hashes[this.groupIds[index]] = hash;
            }
        }
        for (int index = 0; index < this.archiveCount; index++)
            this.versions[this.groupIds[index]] = buffer.readInt(0);
        for (int index = 0; index < this.archiveCount; index++)
            this.fileIds[this.groupIds[index]] = protocol >= 7 ? readBigSmart(buffer) : buffer.readUnsignedShort(-1);
        for (int index = 0; index < this.archiveCount; index++) {
            int group = this.groupIds[index];
            int count = this.fileIds[group];
            int[] ids = this.groupFileIds[group] = new int[count];
            int fileLast = 0;
            int fileLargest = -1;
            for (int file = 0; file < count; file++) {
                // File ids are deltas too, and they restart from 0 in each group.
                ids[file] = fileLast += protocol >= 7 ? readBigSmart(buffer) : buffer.readUnsignedShort(-1);
                if (ids[file] > fileLargest)
                    fileLargest = ids[file];
            }
            this.groupFileCapacities[group] = fileLargest + 1;
            // When the largest file id is count - 1, the id list is dropped and a null entry then
            // means position equals file id: ids 0, 1, 2 drop the list, while ids 0, 2 keep it
            // with capacity 3.
            if (fileLargest + 1 == count)
                this.groupFileIds[group] = null;
        }
        if (named) {
            this.fileNameHashes = new int[largest + 1][];
            this.fileNames = new NameLookup[largest + 1];
            for (int index = 0; index < this.archiveCount; index++) {
                int group = this.groupIds[index];
                int count = this.fileIds[group];
                // Sized by capacity so that it can be indexed by file id; ids that are not listed
                // stay -1.
                int[] hashesOfGroup = this.fileNameHashes[group] = new int[this.groupFileCapacities[group]];
                for (int file = 0; file < hashesOfGroup.length; file++)
                    hashesOfGroup[file] = -1;
                for (int file = 0; file < count; file++) {
                    // Name hashes arrive in list order, so each position is turned into a file id
                    // through the kept list, or used as it is when the list was dropped.
                    int id = this.groupFileIds[group] == null ? file : this.groupFileIds[group][file];
                    hashesOfGroup[id] = buffer.readInt(0);
                }
                this.fileNames[group] = new NameLookup(hashesOfGroup);
            }
        }
    }

    /** Two bytes for values below 32768, otherwise four with the top bit cleared. */
    private static int readBigSmart(ByteBuffer buffer) {
        // Peeks at the first byte without consuming it; a negative byte means its top bit is set
        // and the four-byte form follows. The bytes 0x80 0x01 0x00 0x00 read as 0x80010000, which
        // the mask turns into 65536.
        if (buffer.payload[buffer.position] < 0)
            return buffer.readInt(0) & 0x7fffffff;
        return buffer.readUnsignedShort(-1);
    }

    /** Finds an index by the hash of its name; hashes of -1 mark unused indices. */
    static final class NameLookup {
        private final int[] table;

        NameLookup(int[] nameHashes) {
            // size is the smallest power of two above 1.5 times the entry count: 10 hashes need
            // more than 15, so size is 16, which keeps the table under two thirds full.
            int size = 1;
            while (size <= nameHashes.length + (nameHashes.length >> 1))
                size <<= 1;
            // Each slot takes two ints, the hash and then the index; -1 in the index half marks an
            // empty slot.
            this.table = new int[size + size];
            for (int index = 0; index < size + size; index++)
                this.table[index] = -1;
            for (int index = 0; index < nameHashes.length; index++) {
                if (nameHashes[index] == -1)
                    continue;
                int slot;
                // Linear probing starts at the hash's low bits and steps one slot at a time,
                // wrapping at size, until a free slot is found; the load limit above means a free
                // one always exists.
                for (slot = nameHashes[index] & size - 1; this.table[slot + slot + 1] != -1; slot = slot + 1 & size - 1) {
                }
                this.table[slot + slot] = nameHashes[index];
                this.table[slot + slot + 1] = index;
            }
        }

        final int lookup(int nameHash) {
            // size here is the slot mask: a table of 32 ints has 16 slots and mask 15.
            int size = (this.table.length >> 1) - 1;
            int slot = nameHash & size;
            for (;;) {
                int index = this.table[slot + slot + 1];
                // An empty slot ends the probe run, so the hash is not in the table.
                if (index == -1)
                    return -1;
                // When two hashes are equal, the index inserted first is the one found, because it
                // sits earlier in the run.
                if (this.table[slot + slot] == nameHash)
                    return index;
                slot = slot + 1 & size;
            }
        }
    }

    /**
     * Drops the key events that the developer console (RenderBase.handleInput) left unread, so
     * that nothing after it reads them again.
     */
    static final void resetInput(byte guard) {
        // pollEvent gives null once the queue is empty, so this loop drains every waiting event.
        while (InterfaceComponent.inputHandler.pollEvent((byte) -78) != null) {
        }
    }
}
