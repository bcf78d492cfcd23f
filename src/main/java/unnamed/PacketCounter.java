/*
 * A single static count, zero until other code adds to it.
 */
package unnamed;

/** Counts the outgoing packets queued on the connection. */
final class PacketCounter {

    static int sentPackets;
}
