package unnamed;

/**
 * The map archive group a scene load request reads: its id, the archive and the buffer size to
 * use. The statics hold the route search grid (the direction each reached tile was entered from,
 * 0 for unreached), under the names the searches use.
 */
final class PathVisited {
    private int bufferSize;
    private Archive archive;
    private int groupId;
    static int[][] visited = new int[128][128];
    static int[][] directions = visited;
    static ResourceCache8 resourceCache;

    PathVisited(int bufferSize, Archive archive, int groupId) {
        this.bufferSize = bufferSize;
        this.archive = archive;
        this.groupId = groupId;
    }
}
