/*
 * An alias of SequenceTable's handler, so both names refer to one object.
 */
package unnamed;

/** Incoming packet handled beside the varp packets. */
final class VarpHolder {

    static IncomingPacketHandler readMinimapStatus = SequenceTable.readMinimapStatus;
}
