/*
 * A fixed 1024-slot array, so at most 1024 NPC indexes fit; entries at or past SyncState.flagCount
 * are left over and must not be read.
 */
package unnamed;

/**
 * The indexes of the NPCs the client tracks, in update order. SyncState.flagCount says how many
 * entries are in use; the list is rebuilt in place on every NPC update and when map regions
 * spawn their NPCs. callCount counts the string commands sent and count is reset with the other
 * per-session counters.
 */
final class NpcIndexArray {
    static int[] npcIndices = new int[1024];
    static int callCount;
    static int count;

    private NpcIndexArray() {
    }
}
