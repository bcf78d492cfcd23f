/*
 * The constructor parses one block of clan channel changes: a long key, then typed records until a
 * type 0. Each record becomes an AbstractRenderer that reads its own fields and is queued in
 * order. applyTo later replays that queue onto a Clan, but only when the clan's joinKey matches
 * the key that was read first. MemberAdded and MemberRemoved are two of the record kinds, and they
 * wrap Clan.addMember and Clan.removeMember.
 */
package unnamed;

/**
 * A set of changes to a clan channel: the key of the channel it is meant for, then a list of
 * typed changes, each read by its AbstractRenderer subclass. Type 1 changes a member, type 2 the
 * channel's name and flags, type 3 adds a member, type 4 removes one; type 0 ends the list.
 */
final class ChannelDelta {
    static IncomingPacketHandler channelDeltaPacket = new IncomingPacketHandler(113, -2); // not in the code: chosen (opcode and size)
    static IncomingPacketHandler readNPCOnInterface = new IncomingPacketHandler(94, 6); // not in the code: chosen (the opcode)
    private final long channelKey;
    private final NodeDeque changes = new NodeDeque();

    ChannelDelta(ByteBuffer buffer) {
        // The key is read before any change, so the buffer must start with these 8 bytes.
        this.channelKey = buffer.readLong((byte) 0);
        while (true) {
            int type = buffer.readUnsignedByte(-122);
            // A 0 right after the key gives a delta with no changes, which applyTo then applies as
            // nothing.
            if (type == 0)
                break;
            AbstractRenderer change;
            // Types 1 to 4 choose the record class; any other type throws IllegalStateException,
            // so the constructor never returns a delta that stopped partway through the buffer.
            if (type == 1)
                change = new ClanMemberUpdate();
            else if (type == 2)
                change = new ClanSettings();
            else if (type == 3) // not in the code: chosen (types 3 and 4)
                change = new MemberAdded();
            else if (type == 4)
                change = new MemberRemoved();
            else
                throw new IllegalStateException("channel change " + type);
            // Each record reads its own payload right after its type byte, so the record class
            // decides how far the buffer moves on before the next type.
            change.readAttribute(-2, buffer);
            // Appending keeps stream order, and applyTo replays in that order, so later changes
            // see the results of earlier ones.
            this.changes.addLast(change, (byte) -30);
        }
    }

    /** Applies the changes in order, only to the channel they are meant for. */
    final void applyTo(byte guard, Clan channel) {
        // A null channel, or one whose joinKey differs from the key read, is left as it is, and
        // nothing reports the skip.
        if (channel == null || channel.joinKey != this.channelKey)
            return;
        // Replays the changes from first to last, and each record's applyUpdate makes its own
        // change.
        for (AbstractRenderer change = (AbstractRenderer) this.changes.getFirst(-1001); change != null;
                change = (AbstractRenderer) this.changes.next(0))
            change.applyUpdate(channel, (byte) 80);
    }

    /** A member added at the end: the name, rank and world, as Clan reads each member. */
    static final class MemberAdded extends AbstractRenderer {
        /**
         * The member object is created with the record and filled by readAttribute, and
         * applyUpdate hands this same object to Clan.addMember.
         */
        private final ClanMember member = new ClanMember();

        @Override
        final void readAttribute(int guard, ByteBuffer buffer) {
            // The order is name, then the rank byte, then the world as an unsigned short; the rank
            // field is a byte, so the -1 for no rank fits as it is.
            this.member.displayName = buffer.readString((byte) 120);
            this.member.rank = buffer.readByte((byte) -64);
            this.member.worldId = buffer.readUnsignedShort(-9274);
        }

        @Override
        final void applyUpdate(Clan clan, byte guard) {
            clan.addMember(this.member, guard);
        }
    }

    /** A member removed: its index. */
    static final class MemberRemoved extends AbstractRenderer {
        private int index;

        @Override
        final void readAttribute(int guard, ByteBuffer buffer) {
            // The index is an unsigned short, 0 to 65535, and it reaches Clan.removeMember as
            // sent, with no range check here.
            this.index = buffer.readUnsignedShort(-9274);
        }

        @Override
        final void applyUpdate(Clan clan, byte guard) {
            clan.removeMember(guard, this.index);
        }
    }
}
