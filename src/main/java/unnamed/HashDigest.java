/*
 * Computes a 64-byte hash over input measured in bits, in 64-byte blocks, and also holds unrelated
 * static client helpers for the display name, ignore-list requests and cache clearing. Callers
 * feed data through update, which adds the bit length to a 256-bit counter in checksum, packs bits
 * into block and calls transformBlock each time 512 bits have gathered. finish then pads, appends
 * the counter, compresses the last block and writes the 64-byte result. reset zeroes the digest
 * state so one instance can be reused. The static helpers share no state with a digest instance.
 */
package unnamed;

final class HashDigest {
    /**
     * Per-round key words, seeded from hash at the start of each transformBlock.
     */
    private long[] stateLeft;
    /**
     * Total bits hashed so far, kept as a 256-bit big-endian number; finish appends it as the last
     * 32 bytes of the final block.
     */
    private byte[] checksum;
    static ModelCache2 sendObjectOptionExamine = new ModelCache2(41, 7);
    /**
     * Chaining value: eight words carried across blocks and emitted by finish.
     */
    private long[] hash = new long[8];
    /**
     * Input buffer of 64 bytes; the byte at blockPos may be partly filled, so new bits are ORed
     * into it.
     */
    private byte[] block;
    /**
     * Cipher state words that the block passes through during the rounds of transformBlock.
     */
    private long[] stateRight;
    private long[] blockWords;
    private long[] scratch = new long[8];
    /**
     * Bits currently held in block, from 0 to 511; reaching 512 triggers a transform.
     */
    private int bitCount;
    private int blockPos;

    /**
     * Clears the shared cache while holding its monitor, so no other thread sees it half-cleared;
     * for check of -76 or more it also calls getDisplayName and ignores the result.
     */
    static final void clearCacheLocked(byte check) {
        synchronized (SyncLock2.lock) {
            SyncLock2.lock.clear((byte) 74);
        }
        if (check >= -76) {
            HashDigest.getDisplayName(93);
        }
    }

    /**
     * Returns the text length plus two, so "abc" gives 5; a null text throws inside the try and is
     * rethrown wrapped with the arguments.
     */
    static final int getPaddedLength(int check, String text) {
        try {
            if (check != -33) {
                HashDigest.clearOptionExamine(true);
            }
            return text.length() - -2;
        }
        catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, ("dw.C(" + check + ',' + (text != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Zeroes the counter and hash; only block[0] needs clearing because update ORs into the
     * current byte and assigns each following byte outright.
     */
    final void reset(int check) {
        for (int i = 0; i < 32; i++) {
            checksum[i] = (byte) 0;
        }
        if (8 != check) {
            getDisplayName(-81);
        }
        blockPos = 0;
        bitCount = 0;
        block[0] = (byte) 0;
        for (int i = 0; i < 8; i++) {
            hash[i] = 0L;
        }
    }

    /**
     * Compresses the 64 bytes in block into hash: the key schedule and the state both run through
     * ten table-driven rounds, and the result is XORed back with the chaining value and the block
     * words.
     */
    private final void transformBlock(byte check) {
        int off = 0;
        // Java masks long shift counts to their low six bits, so these shifts are 56, 48, 40, 32,
        // 24, 16 and 8, putting block[off] in the top byte.
        for (int i = 0; i < 8; i++) {
            // big-endian packing of eight block bytes into one word
            blockWords[i] = TextureDefinition2.xor(
                    TextureDefinition2.xor(TheoraVideoDecoder.and(65280L, (long) block[6 + off] << 525907592),
                            TextureDefinition2.xor(
                                    TextureDefinition2.xor(TheoraVideoDecoder.and(block[4 + off], 255L) << 69022360,
                                            TextureDefinition2.xor(TheoraVideoDecoder.and(1095216660480L, (long) block[3 + off] << 1822554784),
                                                    TextureDefinition2.xor(
                                                            TextureDefinition2.xor(TheoraVideoDecoder.and(block[1 + off], 255L) << 1420726960,
                                                                    (long) block[off] << 1720612344),
                                                            TheoraVideoDecoder.and(255L, block[2 + off]) << -1359020120))),
                                    TheoraVideoDecoder.and(255L, block[5 + off]) << 589735312)),
                    TheoraVideoDecoder.and(255L, block[7 + off]));
            off += 8;
        }
        // The key starts as the chaining value, and the state starts as block XOR key.
        for (int i = 0; i < 8; i++) {
            stateLeft[i] = hash[i];
            stateRight[i] = (TextureDefinition2.xor(blockWords[i], stateLeft[i]));
        }
        for (int round = 1; round <= 10; round++) {
            for (int i = 0; i < 8; i++) {
                scratch[i] = 0L;
                // Each output word XORs eight table entries: table b is indexed by the byte at
                // shift 56-8b of word (i-b) mod 8, so for i=0, b=1 it reads the second-highest
                // byte of word 7.
                for (int b = 0, shift = 56; b < 8; b++, shift -= 8) {
                    scratch[i] = TextureDefinition2.xor(scratch[i],
                            FontSet.hashTables[b][BitClearUtil.bitAnd(255,
                                    (int) (stateLeft[BitClearUtil.bitAnd(7, i - b)] >>> shift))]);
                }
            }
            for (int i = 0; i < 8; i++) {
                stateLeft[i] = scratch[i];
            }
            // The round constant enters only key word 0; round runs 1 to 10, so roundConstants
            // must have at least 11 entries.
            stateLeft[0] = TextureDefinition2.xor(stateLeft[0], FontSet.roundConstants[round]);
            // The state round uses the same tables, then XORs in the new key word, starting from
            // scratch[i] = stateLeft[i].
            for (int i = 0; i < 8; i++) {
                scratch[i] = stateLeft[i];
                for (int b = 0, shift = 56; b < 8; b++, shift -= 8) {
                    scratch[i] = TextureDefinition2.xor(scratch[i],
                            FontSet.hashTables[b][BitClearUtil.bitAnd(255,
                                    (int) (stateRight[BitClearUtil.bitAnd(7, i - b)] >>> shift))]);
                }
            }

            for (int i = 0; i < 8; i++) {
                stateRight[i] = scratch[i];
            }
        }
        // Feeds both the original block words and the final state back into the chaining value.
        for (int i = 0; i < 8; i++) {
            hash[i] = TextureDefinition2.xor(hash[i], TextureDefinition2.xor(stateRight[i], blockWords[i]));
        }
    }

    /**
     * Returns "" when names are hidden or there is no local player; returns plainName only when
     * displayName is empty and plainName is non-empty; otherwise returns displayName when check
     * exceeds 123, or null.
     */
    static final String getDisplayName(int check) {
        if (!ClientState2.hideDisplayName && InterfaceState.localPlayer != null) {
            if (InterfaceState.localPlayer.displayName != null && InterfaceState.localPlayer.displayName.length() != 0
                    || InterfaceState.localPlayer.plainName == null || InterfaceState.localPlayer.plainName.length() <= 0) {
                if (check <= 123) {
                    return null;
                }
                return InterfaceState.localPlayer.displayName;
            }
            return InterfaceState.localPlayer.plainName;
        }
        return "";
    }

    /**
     * Writes 64 bytes into digest starting at offset, so digest needs at least offset+64 bytes.
     * The instance should be reset before it hashes again.
     */
    final void finish(int check, int offset, byte[] digest) {
        try {
            // Sets a single 1 bit just after the last data bit: with bitCount 13, bitCount & 7 is
            // 5, so 128 >>> 5 sets mask 4 in the current byte.
            block[blockPos] = (byte) BitOps.or(block[blockPos], (128 >>> BitClearUtil.bitAnd(bitCount, 7)));
            blockPos++;
            // More than 32 bytes used leaves no room for the 32-byte counter, so this block is
            // zero-filled and compressed, and the counter goes into a fresh block.
            if (blockPos > 32) {
                while (blockPos < 64) {
                    block[blockPos++] = (byte) 0;
                }
                transformBlock((byte) -23);
                blockPos = 0;
            }
            while (blockPos < 32)
                block[blockPos++] = (byte) 0;
            ArrayCopy.copy(checksum, 0, block, 32, 32);
            transformBlock((byte) -21);
            int out = offset;
            for (int i = 0; i < 8; out += 8, i++) {
                long word = hash[i];
                // Shift counts reduce mod 64 to 56, 48, 40, 32, 24, 16 and 8, so each word is
                // written big-endian.
                digest[out] = (byte) (int) (word >>> -702907144);
                digest[1 + out] = (byte) (int) (word >>> -2009495440);
                digest[out + 2] = (byte) (int) (word >>> -1674271576);
                digest[3 + out] = (byte) (int) (word >>> -798053088);
                digest[4 + out] = (byte) (int) (word >>> 1650700760);
                digest[5 + out] = (byte) (int) (word >>> -1817063280);
                digest[6 + out] = (byte) (int) (word >>> -1221154168);
                digest[7 + out] = (byte) (int) word;
            }
            if (check != 20016) {
                bitCount = 118;
            }
        }
        catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, ("dw.A(" + check + ',' + offset + ',' + (digest != null ? "{...}" : "null") + ')'));
        }
    }

    /**
     * Hashes the first bits bits of source, read from the most significant bit of source[0].
     * Nothing happens unless check is -84.
     */
    final void update(long bits, byte[] source, byte check) {
        try {
            int arrayPos = 0;
            // The gap is (8 - bits mod 8) mod 8: 13 bits gives 3 and whole bytes give 0; shifting
            // by it aligns input bits that straddle bytes.
            int i = 7 & -(7 & (int) bits) + 8;
            int bufferRem = bitCount & 7;
            long lengthBits = bits;
            if (check == -84) {
                // Adds bits into the 256-bit counter from its least significant byte, carrying
                // upward; 0x1FF bits adds 0xFF to byte 31 and 0x01 plus the carry to byte 30.
                for (int index = 31, carry = 0; index >= 0; index--) {
                    carry += (((int) lengthBits & 255) + (checksum[index] & 255));
                    checksum[index] = (byte) carry;
                    carry >>>= 8;
                    lengthBits >>>= 8;
                }

                // Moves eight bits per pass while more than eight remain, so source[arrayPos+1]
                // always exists here.
                while (bits > 8L) {
                    int value = 255 & ((source[arrayPos] << i) | ((source[arrayPos + 1] & 255) >>> 8 - i));
                    if (value < 0 || value >= 256)
                        throw new RuntimeException("LOGIC ERROR");
                    block[blockPos] = (byte) BitOps.or(block[blockPos], (value >>> bufferRem));
                    bitCount += -bufferRem + 8;
                    blockPos++;
                    if (bitCount == 512) {
                        transformBlock((byte) -35);
                        blockPos = 0;
                        bitCount = 0;
                    }
                    block[blockPos] = (byte) BitClearUtil.bitAnd(255, value << -bufferRem + 8);
                    bits -= 8L;
                    bitCount += bufferRem;
                    arrayPos++;
                }

                int lastValue;
                // Leftover bits after the loop, 1 to 8 of them, sit left-aligned in lastValue.
                if (bits <= 0L)
                    lastValue = 0;
                else {
                    lastValue = 255 & (source[arrayPos] << i);
                    block[blockPos] = (byte) BitOps.or(block[blockPos], (lastValue >>> bufferRem));
                }

                // The test ~(bufferRem+bits) <= -9 means bufferRem+bits >= 8, i.e. the leftover
                // bits fill the current byte and spill over: bufferRem 5 with 4 bits moves 3 now
                // and leaves 1 in the next byte.
                if (-9L >= ~(bufferRem - -bits)) {
                    bits -= -bufferRem + 8;
                    blockPos++;
                    bitCount += -bufferRem + 8;
                    if (bitCount == 512) {
                        transformBlock((byte) -52);
                        blockPos = 0;
                        bitCount = 0;
                    }

                    block[blockPos] = (byte) BitClearUtil.bitAnd((lastValue << -bufferRem + 8), 255);
                    bitCount += (int) bits;
                }
                else
                    bitCount = (int) (bitCount + bits);
            }
        }
        catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    ("dw.E(" + bits + ',' + (source != null ? "{...}" : "null") + ',' + check + ')'));
        }
    }

    /**
     * Does nothing for a null name or a name that sanitizes to null. Otherwise it rejects, with a
     * chat message, a full list, a name already ignored under its current or previous name, a
     * friend under either name, or the local player; only if none of these match does it send the
     * add-ignore packet.
     */
    static final void addIgnore(String name, int maxIgnores, boolean ignoreFlag) {
        try {
            if (name != null) {
                if (TaskNode.ignoreCount >= maxIgnores) {
                    ChatLog.addMessage(FontSet.messageListFull.lookup(LanguageState.language, -100), 4, 0);
                    return;
                }
                String sanitized = FriendNameUtils.sanitizeDisplayName(name, 5503);
                if (sanitized != null) {
                    // Names are compared after sanitizing both sides, so entries that differ only
                    // in what sanitizing removes count as duplicates.
                    for (int i = 0; TaskNode.ignoreCount > i; i++) {
                        String curIgnore = FriendNameUtils.sanitizeDisplayName(IgnoreNamesCache.ignoreNames[i],
                                5403 + maxIgnores);
                        if (curIgnore != null && curIgnore.equals(sanitized)) {
                            ChatLog.addMessage((name
                                    + FontSet.messageAlreadyIgnored.lookup(LanguageState.language, maxIgnores ^ 0xfffffff0)),
                                    4, 0);
                            return;
                        }
                        if (IgnoreHistory.previousNames[i] != null) {
                            curIgnore = FriendNameUtils.sanitizeDisplayName(IgnoreHistory.previousNames[i], 5503);
                            if (curIgnore != null && curIgnore.equals(sanitized)) {
                                ChatLog.addMessage((name
                                        + FontSet.messageAlreadyIgnored.lookup(LanguageState.language, maxIgnores - 35)), 4,
                                        0);
                                return;
                            }
                        }
                    }

                    for (int i = 0; i < ClientState3.friendCount; i++) {
                        String curFriend = FriendNameUtils.sanitizeDisplayName(FriendSlot.friendDisplayNames[i],
                                maxIgnores ^ 0x151b);
                        if (curFriend != null && curFriend.equals(sanitized)) {
                            ChatLog.addMessage(
                                    (FontSet.messageFriendPrefix.lookup(LanguageState.language, maxIgnores - 155) + name
                                            + FontSet.messageFriendSuffix.lookup(LanguageState.language, -98)),
                                    4, 0);
                            return;
                        }
                        if (FriendHistory.friendLastNames[i] != null) {
                            curFriend = FriendNameUtils.sanitizeDisplayName(FriendHistory.friendLastNames[i],
                                    maxIgnores ^ 0x151b);
                            if (curFriend != null && curFriend.equals(sanitized)) {
                                ChatLog.addMessage((FontSet.messageFriendPrefix
                                        .lookup(LanguageState.language, 87) + name
                                        + FontSet.messageFriendSuffix.lookup(LanguageState.language, -97)), 4, 0);
                                return;
                            }
                        }
                    }

                    if (FriendNameUtils
                            .sanitizeDisplayName(
                                    InterfaceState.localPlayer.displayName, maxIgnores ^ 0x151b)
                            .equals(sanitized)) {
                        ChatLog.addMessage(FontSet.messageSelfIgnore.lookup(LanguageState.language,
                                maxIgnores ^ 59), 4, 0);
                        return;
                    }

                    MonthNameBase.sharedCount++;
                    PacketHandler connection = RenderBase2.pickDefaultSlot(maxIgnores ^ 13087);
                    ActionPacket packet = (BoundedRandomHelper.createPacket(BinaryCodec.sendAddIgnore, (byte) 31,
                            connection.cipher));
                    // Packet layout: a byte holding the name's UTF-8 length plus one, the name
                    // string, then 1 or 0 for ignoreFlag.
                    packet.buffer.addByte(1 + Hasher.getUtf8Length(name, (byte) -83), maxIgnores ^ 0xffffea7c);
                    packet.buffer.addString(name, 0);
                    packet.buffer.addByte(ignoreFlag ? 1 : 0, -5608);
                    connection.send(true, packet);
                }

            }
        }
        catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e,
                    ("dw.H(" + (name != null ? "{...}" : "null") + ',' + maxIgnores + ',' + ignoreFlag + ')'));
        }
    }

    /**
     * Sets sendObjectOptionExamine to null whatever check is.
     */
    public static void clearOptionExamine(boolean check) {
        if (!check)
            sendObjectOptionExamine = null;
        sendObjectOptionExamine = null;
    }

    /**
     * Fresh arrays are zero, so a new instance starts in the same state that reset leaves.
     */
    public HashDigest() {
        block = new byte[64];
        stateRight = new long[8];
        checksum = new byte[32];
        stateLeft = new long[8];
        bitCount = 0;
        blockPos = 0;
        blockWords = new long[8];
    }
}
