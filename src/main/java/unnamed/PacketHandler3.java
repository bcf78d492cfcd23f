package unnamed;

abstract class PacketHandler3 extends BaseData {
    static SpriteStore spriteStore;
    static ModelCache2 outgoingPacket = new ModelCache2(74, -1);
    static IncomingPacketHandler incomingPacket = new IncomingPacketHandler(129, 3);
    static DefinitionCache2 definitionCache;

    abstract void handlePacket(byte opcode, ByteBuffer buffer);

    abstract void handleMessage(ClanSettings2 message, boolean flag);

    /**
     * A new operation of a clan settings change (RouteCheckC) of the given type, to be read by
     * handlePacket: 1 a member's rank (AreaSettings), 2 a member added (MemberNameInfo), 3 the
     * setting bytes (SoundSettings), 4 a long attribute (WeightUpdate), 5 an int attribute, 6 a
     * string attribute, 7 bits of an int attribute (AttributeChange), 8 a banned name added
     * (BannedName), 9 a member removed (MemberRemoved).
     */
    static PacketHandler3 forType(int type) { // not in the code: chosen (the nine types)
        switch (type) {
        case 1: return new AreaSettings();
        case 2: return new MemberNameInfo();
        case 3: return new SoundSettings();
        case 4: return new WeightUpdate();
        case 5: case 6: case 7: return new AttributeChange(type);
        case 8: return new BannedName();
        case 9: return new MemberRemoved();
        }
        throw new IllegalStateException("settings change " + type);
    }

    /**
     * A keyed attribute set: the key, then an int (type 5), a string (type 6), or an int with the
     * lowest and highest bit of the field it goes to (type 7).
     */
    static final class AttributeChange extends PacketHandler3 {
        private final int type;
        private int key;
        private int value;
        private String text;
        private int lowBit;
        private int highBit;

        AttributeChange(int type) {
            this.type = type;
        }

        @Override
        final void handlePacket(byte guard, ByteBuffer buffer) {
            this.key = buffer.readInt(0);
            if (this.type == 6) {
                this.text = buffer.readString((byte) 122);
                return;
            }
            this.value = buffer.readInt(0);
            if (this.type == 7) {
                this.lowBit = buffer.readUnsignedByte(-122);
                this.highBit = buffer.readUnsignedByte(-122);
            }
        }

        @Override
        final void handleMessage(ClanSettings2 settings, boolean guard) {
            if (this.type == 5)
                settings.setIntAttribute(this.value, (byte) -24, this.key);
            else if (this.type == 6)
                settings.setStringAttribute(this.key, this.text, 24048);
            else
                settings.setPackedValue(this.key, this.highBit, this.value, (byte) -104, this.lowBit);
        }
    }

    /** A banned name added: its hash (a leading 255: none), then the name, as MemberNameInfo reads a member's. */
    static final class BannedName extends PacketHandler3 {
        private long hash = -1L;
        private String name;

        @Override
        final void handlePacket(byte guard, ByteBuffer buffer) {
            if (buffer.readUnsignedByte(-122) != 255) {
                --buffer.position;
                this.hash = buffer.readLong((byte) 0);
            }
            this.name = buffer.readString(false);
        }

        @Override
        final void handleMessage(ClanSettings2 settings, boolean guard) {
            settings.addFriend(0, this.name, this.hash);
        }
    }

    /** A member removed: its index. */
    static final class MemberRemoved extends PacketHandler3 {
        private int index;

        @Override
        final void handlePacket(byte guard, ByteBuffer buffer) {
            this.index = buffer.readUnsignedShort(-9274);
        }

        @Override
        final void handleMessage(ClanSettings2 settings, boolean guard) {
            settings.removeMemberAt(this.index, -63);
        }
    }

    /**
     * Every static here is cleared whatever i is, so all of them are null afterwards.
     */
    public static void releaseHandlers(int i) {
        incomingPacket = null;
        outgoingPacket = null;
        if (i != 3) spriteStore = null;
        spriteStore = null;
        definitionCache = null;
    }
}
