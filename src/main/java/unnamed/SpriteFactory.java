/*
 * Decodes the extended update mask of each queued player and hands it to PlayerMaskReader.
 */
package unnamed;

/** Reads the update blocks of the players queued during the movement part of a player update. */
final class SpriteFactory {

    /**
     * For each player index queued in SoundSynthesizer.pendingIndices (IdleState.pendingCount of
     * them, in queue order) reads the update mask and then that player's blocks. The mask is one
     * byte; bit 0x80 means a second byte follows for bits 8-15, and then bit 0x2000 a third one
     * for bits 16-23 (neither bit is a block of its own).
     */
    static final void readPlayerMasks(PacketDecoder reader, byte guard) {
        for (int i = 0; i < IdleState.pendingCount; i++) {
            int index = SoundSynthesizer.pendingIndices[i];
            PlayerEntity player = PlayerList.players[index];
            int mask = reader.readUnsignedByte(-79);
            // The second byte must be read before 0x2000 is tested, since only it can set that
            // bit. The bytes 0x81, 0x20 and 0x01 give 0x81 + 0x2000 + 0x10000 = 0x12081; the byte
            // ranges never overlap, so + acts as |.
            if ((mask & 0x80) != 0) {
                mask += reader.readUnsignedByte(-79) << 8;
            }
            if ((mask & 0x2000) != 0) {
                mask += reader.readUnsignedByte(-79) << 16;
            }
            PlayerMaskReader.readPlayerMasks(player, reader, -126, index, mask);
        }
    }
}
