/*
 * Adds nothing to ByteBuffer but a size constructor, and carries two shared statics: a clan and a
 * 32-slot array.
 */
package unnamed;

/**
 * A byte buffer that keeps a copy of bytes read from a packet; also holds the secondary clan
 * channel and the ring of the last 32 changed skills.
 */
final class DataBuffer extends ByteBuffer {
    static Clan secondaryChannel;
    static int[] changedStats = new int[32];

    DataBuffer(int size) {
        super(size);
    }
}
