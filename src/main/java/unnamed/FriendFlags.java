/*
 * Holds the per-friend game flags, which are the same array as ResourceQueue.flagArray, and one
 * incoming packet handler.
 */
package unnamed;

/** Game flags of the friends, parallel to the friend list (ClientState3.friendCount entries, at most 200). */
final class FriendFlags {

    /** Held by ResourceQueue, where the first friend-removal code looked for it. */
    static boolean[] friendGameFlags = ResourceQueue.flagArray;

    static IncomingPacketHandler componentEntityPacket = new IncomingPacketHandler(61, 10); // not in the code: chosen (the opcode)
}
