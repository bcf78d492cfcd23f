/*
 * Feeds the demuxer from one archive file. poll must be called until the file arrives, and
 * readInput then hands it out in buffer-sized pieces, keeping position between calls. directions
 * is the same array object as visited, so a write through either name is seen through the other.
 */
package unnamed;

/**
 * A video played from the archive: the Ogg stream is the file found by groupId, read once the
 * archive has it. The statics hold the route search grid (the direction each reached tile was
 * entered from, 0 for unreached), under the names the searches use.
 */
final class PathVisited extends OggDemuxer {
    private Archive archive;
    private int groupId;
    private byte[] data;
    private int position;
    static int[][] visited = new int[128][128];
    static int[][] directions = visited;
    static ResourceCache8 resourceCache;

    PathVisited(int bufferSize, Archive archive, int groupId) {
        super(bufferSize);
        this.archive = archive;
        this.groupId = groupId;
    }

    /** Asks the archive for the video's file until it is in. */
    final void poll(boolean guard) {
        if (data == null && archive.requestIndexedFile(groupId, 0))
            data = archive.getIndexedFile(groupId, 0);
    }

    /** Copies the next bytes of the file: 0 while it is not in yet, -1 after its end. */
    @Override
    final int readInput(int guard, byte[] buffer) {
        if (data == null)
            return 0;
        if (position >= data.length)
            return -1;
        // A 10000-byte file read with a 4096-byte buffer returns 4096, 4096 and 1808, then -1.
        int count = Math.min(buffer.length, data.length - position);
        System.arraycopy(data, position, buffer, 0, count);
        position += count;
        return count;
    }
}
