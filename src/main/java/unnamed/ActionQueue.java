/*
 * Keeps a growable array of int parameters, plus static helpers for menu entries and outgoing
 * packets. The copy constructor clones the array. enqueue builds a ServerListEntry from its
 * arguments, tags it with the hash of its option text and hands it to PacketDecoder.addToCache.
 * sendActionButton writes an int and two shorts, in that order, into a packet's buffer.
 */
package unnamed;

import java.io.OutputStream;

/**
 * A set of numbered parameters; a copy starts with the values of the set it copies. The statics
 * hold the menu options of players and the console log stream.
 */
final class ActionQueue {
    private int[] parameters;
    static String[] playerOptions = new String[8];
    static OutputStream outputStream;
    static int regionY;
    static ModelCache2 sendGroundItemAction18 = new ModelCache2(0, 7); // not in the code: chosen (the opcode)

    ActionQueue() {
        this.parameters = new int[0];
    }

    /**
     * Adds a menu entry: option and target are its two texts, status its action code, id the
     * entity or component it acts on, x and y the local click values, data the extra value the
     * action reads.
     */
    static final void enqueue(boolean featured, int y, boolean fullAccess, int id, int status, int x, String option,
            boolean hidden, byte guard, long data, int cursor, int targetCursor, String target) {
        ServerListEntry entry = new ServerListEntry(option, target, cursor, status, id, data, x, y, featured, fullAccess,
                targetCursor, hidden);
        // A null option gets hash 0; otherwise the String hash of the option is used, so entries
        // with the same option text share a nameHash.
        entry.nameHash = option == null ? 0L : option.hashCode();
        PacketDecoder.addToCache(entry, guard);
    }

    ActionQueue(ActionQueue other) {
        // clone gives the copy its own array, so setParameter on one set never changes the other.
        this.parameters = other.parameters.clone();
    }

    /** Sets parameter index to value, growing the set as needed. */
    final void setParameter(int guard, int index, int value) {
        // The array grows to exactly index + 1, keeps the old values and fills new slots with 0:
        // index 5 on an empty set gives length 6. A negative index throws.
        if (index >= this.parameters.length) {
            int[] grown = new int[index + 1];
            System.arraycopy(this.parameters, 0, grown, 0, this.parameters.length);
            this.parameters = grown;
        }
        this.parameters[index] = value;
    }

    /** The file id within its group: the low byte of a packed id. */
    static final int buildKey(int guard, int id) {
        // Id 0x1234 gives 0x34.
        return id & 0xff;
    }

    /**
     * Fills an interface button packet: the component's interface hash, then the slot inside it
     * and the item or model id on that slot, as two shorts.
     */
    static final void sendActionButton(ActionPacket packet, int interfaceHash, byte guard, int slot, int itemId) {
        packet.buffer.addInt(interfaceHash);
        packet.buffer.addShort(slot);
        packet.buffer.addShort(itemId);
    }
}
