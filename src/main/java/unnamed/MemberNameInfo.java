/*
 * Decodes a clan member entry from a packet and applies it to clan settings. handlePacket fills
 * memberHash and memberName from the buffer, and handleMessage then hands both to addMemberEntry.
 * handlePacket must therefore run first, or the constructor's -1 hash and null name are passed on.
 */
package unnamed;

final class MemberNameInfo extends PacketHandler3 {

    static boolean ready = false;
    private String memberName;
    private long memberHash;
    static long pauseUntil;

    @Override
    final void handleMessage(ClanSettings2 settings, boolean check) {
        try {
            if (!check) {
                pauseUntil = 34L;
            }

            // Adds the name and hash kept from handlePacket. Either value still holds its default
            // if that part was skipped while reading.
            settings.addMemberEntry(this.memberName, 0, (byte) 27, this.memberHash);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fl.B(" + (settings != null?"{...}":"null") + ',' + check + ')');
        }
    }

    MemberNameInfo() {
        this.memberHash = -1L;
        this.memberName = null;
    }

    @Override
    final void handlePacket(byte check, ByteBuffer buffer) {
        try {
            if (buffer.readUnsignedByte(-91) != 255) {  // a leading 255 means no member hash follows
                --buffer.position;  // step back so the byte is read as part of the hash
                this.memberHash = buffer.readLong((byte)0);
            }
            // The name is read only when check is -121 or lower. Otherwise memberName keeps its
            // previous value.
            if (check <= -121) {
                this.memberName = buffer.readString(false);

                if(ItemDefLoader.debug) {
                    System.out.println("memberhash:" + this.memberHash + " membername:" + this.memberName);
                }

            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "fl.A(" + check + ',' + (buffer != null?"{...}":"null") + ')');
        }
    }
}
