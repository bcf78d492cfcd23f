/*
 * Serves the files of one cache archive. The reference table comes lazily from the provider,
 * packed groups are fetched and decompressed by unpack, unpackGroup splits each group into
 * per-file arrays, and getFile hands files out, dropping cached copies as mode says. Every query
 * first calls tableReady. Until the provider yields a table, lookups answer null, -1, 0 or false.
 * Names resolve through hashName into the table's name lookups, and many methods are plain aliases
 * of getFile, getFileCount, isReady and requestIndexedFile.
 */
package unnamed;

import java.awt.Frame;

/**
 * One archive of the cache: groups fetched through a provider, each unpacked into its files on
 * first use. Groups and files are found by id or by the hash of their name. The file-taking
 * methods take the file id first and the group id second.
 */
final class Archive {
    /**
     * Supplies the reference table (createModel), packed group bytes (getBytes) and load
     * percentages (computeValue).
     */
    private ClientState provider;
    /**
     * Null until tableReady obtains it. fileIds[group] is used as the group's file count, where 0
     * means no such group, and groupFileCapacities[group] is its number of file slots.
     */
    private InputReset table;
    /**
     * Compressed bytes per group id; null until fetched, and cleared again after unpacking when
     * discardPacked is set.
     */
    private Object[] packedGroups;
    /**
     * Per group, the split file arrays indexed by file id; null until unpacked or after mode drops
     * them.
     */
    private Object[][] unpackedFiles;
    private boolean discardPacked;
    int mode;
    static int offsetX;
    static int[] undergroundMapFileIds;
    /**
     * A single decompressor shared by every Archive, which is why unpack locks on it.
     */
    private static GzipDecompressor gzip = new GzipDecompressor();

    /**
     * mode: 0 keeps unpacked files, 1 drops a file once taken, 2 drops the whole group once a
     * file of it is taken.
     */
    Archive(ClientState provider, boolean discardPacked, int mode) {
        this.provider = provider;
        this.discardPacked = discardPacked;
        this.mode = mode;
    }

    /** Whether packed groups are dropped once unpacked, and unpacked files once taken. */
    final void setOptions(int guard, boolean discardPacked, boolean discardUnpacked) {
        this.discardPacked = discardPacked;
        this.mode = discardUnpacked ? 1 : 0;
    }

    /** Unpacks a container: a compression byte (0 none, 1 bzip2, 2 gzip), lengths, then data. */
    static final byte[] unpack(byte[] packed) {
        // The header is one compression byte, then a 4-byte stored length, then, for compressed
        // data only, a 4-byte unpacked length.
        ByteBuffer buffer = new ByteBuffer(packed);
        int compression = buffer.readUnsignedByte(-1);
        int length = buffer.readInt(0);
        // A negative or implausibly large length throws here, before any array is allocated from
        // it.
        if (length < 0 || length > 1000000000)
            throw new RuntimeException();
        // Uncompressed: exactly length bytes follow the 5-byte header. For example, 00 00 00 00 05
        // followed by five bytes gives a 5-byte array.
        if (compression == 0) {
            byte[] data = new byte[length];
            buffer.readBytes(length, 0, data, 0);
            return data;
        }
        int unpackedLength = buffer.readInt(0);
        if (unpackedLength < 0 || unpackedLength > 1000000000)
            throw new RuntimeException();
        byte[] data = new byte[unpackedLength];
        // Compression 1 goes to bzip2. Any other value, including 2, goes through gzip.
        if (compression == 1) {
            BZip2Decompressor.decompressBzip(data, unpackedLength, packed, length, 9);
        } else {
            // The shared gzip instance is used by one caller at a time.
            synchronized (gzip) {
                gzip.decompressGzip(data, buffer, length);
            }
        }
        return data;
    }

    /** Hash of a name as the tables store it: 31 * h + c over the lower-case Windows-1252 bytes. */
    static int hashName(String name) {
        // (hash << 5) - hash is 31 * hash. For example, "ab" gives 97, then 97 * 31 + 98 = 3105.
        // Lower-casing first makes lookups case-insensitive.
        String lower = name.toLowerCase();
        int hash = 0;
        for (int index = 0; index < lower.length(); index++)
            hash = (hash << 5) - hash + (TerrainRenderer.toCp1252Byte((byte) 0, lower.charAt(index)) & 0xff);
        return hash;
    }

    private final boolean tableReady() {
        // The provider may return null while the table is not in; the arrays are created once, on
        // first success.
        if (this.table == null) {
            this.table = this.provider.createModel(-128);
            if (this.table == null)
                return false;
            this.packedGroups = new Object[this.table.fileCount];
            this.unpackedFiles = new Object[this.table.fileCount][];
        }
        return true;
    }

    private final boolean validGroup(int group) {
        // A group is valid only when its index is in range and it has at least one file.
        return tableReady() && group >= 0 && group < this.table.fileIds.length && this.table.fileIds[group] != 0;
    }

    private final boolean validFile(int file, int group) {
        // The file index is checked against the group's slot capacity, which can exceed the file
        // count when ids are sparse.
        return validGroup(group) && file >= 0 && file < this.table.groupFileCapacities[group];
    }

    /** Asks the provider for the packed group unless it is already held. */
    private final void fetchGroup(int group) {
        // A null reply leaves the slot empty, so a later call asks the provider again.
        if (this.packedGroups[group] == null)
            this.packedGroups[group] = this.provider.getBytes((byte) 100, group);
    }

    /** Splits the group into its files; false while the packed group is not in yet. */
    private final boolean unpackGroup(int group) {
        // An already split group is returned at once, without fetching.
        if (this.unpackedFiles[group] != null)
            return true;
        fetchGroup(group);
        byte[] packed = (byte[]) this.packedGroups[group];
        if (packed == null)
            return false;
        int count = this.table.fileIds[group];
        int[] ids = this.table.groupFileIds[group];
        Object[] files = new Object[this.table.groupFileCapacities[group]];
        byte[] data = unpack(packed);
        // Packed bytes are dropped only after unpack has consumed them. A later re-split then
        // needs a new fetch.
        if (this.discardPacked)
            this.packedGroups[group] = null;
        if (count == 1) {
            // A one-file group is the whole data, stored at its listed id, or at slot 0 when ids
            // are implicit.
            files[ids == null ? 0 : ids[0]] = data;
        } else {
            // A multi-file group ends with a stripe-count byte. Before that byte sit stripes ×
            // count 4-byte size deltas. Example: count 2, 1 stripe, deltas 3 then 2 give sizes 3
            // and 5. The table starts at length - 1 - 8, so data is 17 bytes.
            int stripes = data[data.length - 1] & 0xff;
            int position = data.length - 1 - stripes * count * 4;
            ByteBuffer buffer = new ByteBuffer(data);
            buffer.position = position;
            int[] sizes = new int[count];
            // The first pass totals each file's size over all stripes.
            for (int stripe = 0; stripe < stripes; stripe++) {
                int size = 0;
                for (int file = 0; file < count; file++) {
                    size += buffer.readInt(0);
                    sizes[file] += size;
                }
            }
            byte[][] contents = new byte[count][];
            for (int file = 0; file < count; file++) {
                contents[file] = new byte[sizes[file]];
                // sizes is reset so the second pass can reuse it as each file's write offset.
                sizes[file] = 0;
            }
            // The second pass rewinds and copies the chunks in stripe order, appending each chunk
            // to its file, with offset walking the data from its start.
            buffer.position = position;
            int offset = 0;
            for (int stripe = 0; stripe < stripes; stripe++) {
                int size = 0;
                for (int file = 0; file < count; file++) {
                    size += buffer.readInt(0);
                    System.arraycopy(data, offset, contents[file], sizes[file], size);
                    sizes[file] += size;
                    offset += size;
                }
            }
            for (int file = 0; file < count; file++)
                files[ids == null ? file : ids[file]] = contents[file];
        }
        this.unpackedFiles[group] = files;
        return true;
    }

    /** Drops every unpacked file still held, as after a pass that read with mode 1. */
    final void flush(byte guard) {
        // Null before the table is in, so flush is then a no-op. Packed groups are kept.
        if (this.unpackedFiles != null) {
            for (int group = 0; group < this.unpackedFiles.length; group++)
                this.unpackedFiles[group] = null;
        }
    }

    /** The file's bytes, or null when it does not exist or its group is not loaded yet. */
    final byte[] getFile(int file, int group, int guard) {
        if (!validFile(file, group))
            return null;
        // A missing group or an empty slot (for example one taken under mode 1) makes the whole
        // group re-split from packed bytes.
        if (this.unpackedFiles[group] == null || this.unpackedFiles[group][file] == null) {
            // Clearing the group keeps unpackGroup from returning early with the empty slot.
            this.unpackedFiles[group] = null;
            // This returns null while the packed group is not in yet; with discardPacked it may
            // need a fresh fetch.
            if (!unpackGroup(group))
                return null;
        }
        byte[] data = (byte[]) this.unpackedFiles[group][file];
        // Mode 1 hands out each file once. A one-file group also drops its array, so the next call
        // unpacks again.
        if (this.mode == 1) {
            this.unpackedFiles[group][file] = null;
            if (this.table.fileIds[group] == 1)
                this.unpackedFiles[group] = null;
        } else if (this.mode == 2) {
            // Mode 2 drops the whole group after any read, so every read re-splits.
            this.unpackedFiles[group] = null;
        }
        return data;
    }

    /**
     * Alias of getFile(file, group, guard); the readers below up to read are the same.
     */
    final byte[] getFileData(int file, int group, int guard) {
        return getFile(file, group, guard);
    }

    final byte[] getEntryData(int file, int group, int guard) {
        return getFile(file, group, guard);
    }

    final byte[] getEntry(int file, int group, int guard) {
        return getFile(file, group, guard);
    }

    final byte[] load(int file, int group, int guard) {
        return getFile(file, group, guard);
    }

    final byte[] read(int file, int group, int guard) {
        return getFile(file, group, guard);
    }

    /**
     * File by a single id: in an archive of one group the id is the file, otherwise the group,
     * whose only file is taken.
     */
    final byte[] getFile(int id, int guard) {
        if (!tableReady())
            return null;
        // An archive with a single group treats id as the file in group 0.
        if (this.table.fileIds.length == 1)
            return getFile(id, 0, -23812);
        if (!validGroup(id))
            return null;
        // Otherwise id names a group and must hold exactly one file, read from slot 0.
        if (this.table.fileIds[id] == 1)
            return getFile(0, id, -23812);
        // A group with several files is ambiguous for a single id, so the call throws.
        throw new RuntimeException();
    }

    final byte[] getIndexedFile(int id, int guard) {
        return getFile(id, guard);
    }

    final byte[] getGroupData(int id, int guard) {
        return getFile(id, guard);
    }

    final byte[] readBlock(int id, int guard) {
        return getFile(id, guard);
    }

    /** File of a group both found by name. */
    final byte[] getFile(String groupName, String fileName, byte guard) {
        int group = getGroupId(groupName, (byte) 0);
        if (!validGroup(group) || this.table.fileNames == null)
            return null;
        // The file name is hashed and looked up within the group's name table; a negative result
        // fails validFile, so getFile returns null.
        int file = this.table.fileNames[group].lookup(hashName(fileName));
        return getFile(file, group, -23812);
    }

    /** Group id for a name, or -1. */
    final int getGroupId(String name, byte guard) {
        // Archives without a group-name table answer -1 for every name.
        if (!tableReady() || this.table.groupNames == null)
            return -1;
        return this.table.groupNames.lookup(hashName(name));
    }

    final int getFileId(String name, byte guard) {
        return getGroupId(name, guard);
    }

    /** True when the archive has a group of that name. */
    final boolean exists(String name, int guard) {
        return getGroupId(name, (byte) 0) >= 0;
    }

    /** Ids of the files in a group, or null. */
    final int[] getFileIds(int group, int guard) {
        if (!validGroup(group))
            return null;
        int[] ids = this.table.groupFileIds[group];
        // Without an id table the ids are 0 to count - 1, built fresh on each call. Otherwise the
        // table's own array is returned.
        if (ids == null) {
            ids = new int[this.table.fileIds[group]];
            for (int index = 0; index < ids.length; index++)
                ids[index] = index;
        }
        return ids;
    }

    /** One more than the largest group id, or -1 before the table is in. */
    final int getGroupCount(int guard) {
        if (!tableReady())
            return -1;
        return this.table.fileIds.length;
    }

    final int getFileCount(int guard) {
        return getGroupCount(guard);
    }

    final int size(int guard) {
        return getGroupCount(guard);
    }

    final int getSize(int guard) {
        return getGroupCount(guard);
    }

    /** Number of file slots in a group, or -1; the group is requested as a side effect. */
    final int getFileCount(byte guard, int group) {
        if (!validGroup(group))
            return -1;
        // The fetch is started as a side effect, so callers can use this to request a group ahead
        // of time.
        fetchGroup(group);
        return this.table.groupFileCapacities[group];
    }

    /**
     * Alias of getFileCount(guard, group), as are the methods below up to setSize.
     */
    final int getStatus(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int configure(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int setLimit(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int init(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int preload(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int requestGroup(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int prepareGroup(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int prefetchGroup(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int setFileCount(byte guard, int group) {
        return getFileCount(guard, group);
    }

    final int setSize(byte guard, int group) {
        return getFileCount(guard, group);
    }

    /** True when the file's group is in, unpacking it if needed. */
    final boolean isReady(boolean guard, int file, int group) {
        if (!validFile(file, group))
            return false;
        // Nothing is unpacked here: a held packed group counts as ready, and only a missing one
        // triggers a fetch.
        if (this.unpackedFiles[group] != null && this.unpackedFiles[group][file] != null)
            return true;
        if (this.packedGroups[group] != null)
            return true;
        fetchGroup(group);
        return this.packedGroups[group] != null;
    }

    final boolean requestFile(boolean guard, int file, int group) {
        return isReady(guard, file, group);
    }

    final boolean isReadyWithLimit(boolean guard, int file, int group) {
        return isReady(guard, file, group);
    }

    /** True when the group is in. */
    final boolean isReady(int group, int guard) {
        if (!validGroup(group))
            return false;
        // A group counts as in if either its packed or its unpacked form is held.
        if (this.packedGroups[group] != null || this.unpackedFiles[group] != null)
            return true;
        fetchGroup(group);
        return this.packedGroups[group] != null;
    }

    final boolean isLoaded(int group, int guard) {
        return isReady(group, guard);
    }

    final boolean isGroupReady(int group, int guard) {
        return isReady(group, guard);
    }

    /** Single-id form of isReady, as getFile(int, int) reads. */
    final boolean requestIndexedFile(int id, int guard) {
        // Resolves id exactly as getFile(int, int) does, and also throws for a group with several
        // files.
        if (!tableReady())
            return false;
        if (this.table.fileIds.length == 1)
            return isReady(true, id, 0);
        if (!validGroup(id))
            return false;
        if (this.table.fileIds[id] == 1)
            return isReady(true, 0, id);
        throw new RuntimeException();
    }

    final boolean isFileReady(int id, int guard) {
        return requestIndexedFile(id, guard);
    }

    final boolean request(int id, int guard) {
        return requestIndexedFile(id, guard);
    }

    final boolean hasEntry(int id, int guard) {
        return requestIndexedFile(id, guard);
    }

    final boolean isReady(String groupName, byte guard) {
        int group = getGroupId(groupName, (byte) 0);
        // An unknown name gives -1 and so false, without calling isReady.
        return group >= 0 && isReady(group, -1);
    }

    final boolean isLoaded(byte guard, String groupName) {
        return isReady(groupName, guard);
    }

    /** Load percentage of the named group, from the provider. */
    final int getProgress(int guard, String groupName) {
        int group = getGroupId(groupName, (byte) 0);
        // An unknown name reports 0, and a group that is in reports 100 without asking the
        // provider.
        if (group < 0)
            return 0;
        if (isReady(group, -1))
            return 100;
        return this.provider.computeValue(false, group);
    }

    /** CRC of the archive's reference table, 0 while it is not in; the login reports these. */
    final int getValue(int guard) {
        if (!tableReady())
            return 0;
        return this.table.crc;
    }

    /** True when every group listed in the table is in. */
    final boolean isFullyLoaded(int guard) {
        if (!tableReady())
            return false;
        // Only the ids in the table's groupIds list are checked. Each isReady call also requests a
        // missing group, so polling this drives loading.
        for (int index = 0; index < this.table.groupIds.length; index++) {
            if (!isReady(this.table.groupIds[index], -1))
                return false;
        }
        return true;
    }

    /** Share of the listed groups that are in, 0 to 100. */
    final int getPercentLoaded(int guard) {
        if (!tableReady())
            return 0;
        int total = this.table.groupIds.length;
        // An empty list counts as fully loaded.
        if (total == 0)
            return 100;
        int ready = 0;
        for (int index = 0; index < total; index++) {
            if (isReady(this.table.groupIds[index], -1))
                ready++;
        }
        // Integer division rounds down: 3 of 4 gives 75, and 2 of 3 gives 66.
        return ready * 100 / total;
    }

    /** The first wall of a tile, or null. */
    static final Model getLocation(int level, int x, int y) {
        // Indexed level, then x, then y; a null tile gives null.
        MinimapIcon tile = TextureSet.tiles[level][x][y];
        return tile == null ? null : tile.model;
    }

    static final Model getObjectAt(int level, int x, int y) {
        return getLocation(level, x, y);
    }

    /** Leaves the full screen mode the factory entered for frame, then hides and disposes of the frame. */
    static final void releaseFrame(ConnectionFactory factory, boolean guard, Frame frame) {
        // The display mode is restored before the frame is hidden and disposed of.
        factory.displayModes.restoreDisplay();
        frame.setVisible(false);
        frame.dispose();
    }
}
