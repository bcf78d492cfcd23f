package unnamed;

/**
 * A set of changes to a clan channel: the key of the channel it is meant for, then a list of
 * typed changes, each read by its AbstractRenderer subclass. Type 1 changes a member, type 2 the
 * channel's name and flags; type 0 ends the list.
 */
final class ChannelDelta {
    static IncomingPacketHandler channelDeltaPacket = new IncomingPacketHandler(113, -2); // not in the code: chosen (opcode and size)
    static IncomingPacketHandler readNPCOnInterface = new IncomingPacketHandler(94, 6); // not in the code: chosen (the opcode)
    private final long channelKey;
    private final NodeDeque changes = new NodeDeque();

    ChannelDelta(ByteBuffer buffer) {
        this.channelKey = buffer.readLong((byte) 0);
        while (true) {
            int type = buffer.readUnsignedByte(-122);
            if (type == 0)
                break;
            AbstractRenderer change;
            if (type == 1)
                change = new ClanMemberUpdate();
            else if (type == 2)
                change = new ClanSettings();
            else
                throw new IllegalStateException("channel change " + type);
            change.readAttribute(-2, buffer);
            this.changes.addLast(change, (byte) -30);
        }
    }

    /** Applies the changes in order, only to the channel they are meant for. */
    final void applyTo(byte guard, Clan channel) {
        if (channel == null || channel.joinKey != this.channelKey)
            return;
        for (AbstractRenderer change = (AbstractRenderer) this.changes.getFirst(-1001); change != null;
                change = (AbstractRenderer) this.changes.next(0))
            change.applyUpdate(channel, (byte) 80);
    }
}
