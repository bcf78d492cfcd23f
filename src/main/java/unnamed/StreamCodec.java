/*
 * Declares an abstract byte stream for subclasses to implement, covering reads, writes,
 * availability, flushing and a blocking switch. Two static helpers sit beside it. compareEntries
 * orders two Request entries by a numbered field for sorting, and readRecord decodes one
 * fixed-layout record from a ByteBuffer into a GameState2. Neither helper touches any stream
 * state.
 */
package unnamed;

import java.io.IOException;

abstract class StreamCodec {
    static int noIndex = -1;
    static int baseIndex;

    abstract boolean canRead(int readNeeded, int writeAvailable) throws IOException;

    abstract void flush(byte dummy);

    abstract void writeBytes(int bufferSpace, int offset, int dataLength, byte[] data) throws IOException;

    abstract int read(int targetOffset, byte[] target, int check, int readSize) throws IOException;

    public StreamCodec() {}

    abstract void setBlocking(boolean holdClient);

    /** Bytes that can be read now without waiting, or -1 once the stream has failed or ended and is drained. */
    abstract int available(byte guard) throws IOException;

    /**
     * Returns a negative value when a should come first, a positive value when b should, and zero
     * on a tie; priority only feeds the error message. Field numbers outside 1 to 8 compare by
     * priority, with the higher priority first.
     */
    static final int compareEntries(Request a, boolean descending, int field, Request b, byte priority) {
        try {
            if (field == 1) { // rank
                int rankB = b.rank;
                int rankA = a.rank;
                // Unless descending is set, a missing rank of -1 becomes 2001, so a at -1 and b at
                // 5 gives 5 - 2001 = -1996 and a sorts first.
                if (!descending) {
                    if (rankB == -1) {
                        rankB = 2001;
                    }
                    if (rankA == -1) {
                        rankA = 2001;
                    }
                }
                return -rankA + rankB;
            } else if (field == 2) {
                // Compares the entries' sort keys under the current language, passing b's key
                // before a's, as the name comparison below does.
                return StringOrder.compareStrings(0, b.getSortKey((byte) -10).key, LanguageState.language, a.getSortKey((byte) -25).key);
            } else if (field == 3) {
                // A name of "-" sorts after real names unless descending is set, in which case it
                // sorts before them; two "-" names tie.
                if (!b.name.equals("-")) {
                    if (a.name.equals("-")) {
                        if (!descending) {
                            return -1;
                        } else {
                            return 1;
                        }
                    } else {
                        return StringOrder.compareStrings(0, b.name, LanguageState.language, a.name);
                    }
                } else if (a.name.equals("-")) {
                    return 0;
                } else if (!descending) {
                    return 1;
                } else {
                    return -1;
                }
            } else if (field == 4) {
                // For fields 4 to 7, the entry that has the tested property sorts first whatever
                // descending is, and two entries that both have it or both lack it tie.
                if (!b.hasFlag(8)) {
                    if (!a.hasFlag(8)) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (!a.hasFlag(8)) {
                    return 1;
                } else {
                    return 0;
                }
            } else if (field == 5) {
                if (b.isFlagged(-1)) {
                    if (!a.isFlagged(-1)) {
                        return 1;
                    } else {
                        return 0;
                    }
                } else if (!a.isFlagged(-1)) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (field == 6) {
                if (!b.checkBit(4)) {
                    if (!a.checkBit(4)) {
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (a.checkBit(4)) {
                    return 0;
                } else {
                    return 1;
                }
            } else if (field == 7) {
                if (b.isHidden((byte) -126)) {
                    if (a.isHidden((byte) -122)) {
                        return 0;
                    } else {
                        return 1;
                    }
                } else if (!a.isHidden((byte) -122)) {
                    return 0;
                } else {
                    return -1;
                }
            } else if (field != 8) {
                int priorityB = b.priority;
                int priorityA = a.priority;
                return priorityB - priorityA;
            } else {
                int readA = b.resolvedId;
                int readB = a.resolvedId;
                // ~readB == 0 means readB is -1. The ascending order maps -1 to 1000 and the
                // descending order maps 1000 to -1; the result is b's id minus a's, so the higher
                // id comes first.
                if (!descending) {
                    if (readA == -1) {
                        readA = 1000;
                    }
                    if (~readB == 0) {
                        readB = 1000;
                    }
                } else {
                    if (readB == 1000) {
                        readB = -1;
                    }
                    if (readA == 1000) {
                        readA = -1;
                    }
                }
                return readA - readB;
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    ("qaa.F(" + (a != null ? "{...}" : "null")
                            + ',' + descending + ',' + field + ','
                            + (b != null ? "{...}" : "null") + ','
                            + priority + ')'));
        }
    }

    static final GameState2 readRecord(ByteBuffer buffer, int sizeExpected) {
        try {
            // Any sizeExpected of -94 or above yields null without reading anything.
            if (sizeExpected >= -94) {
                return null;
            } else {
                // Java evaluates arguments left to right, so the fields are read in the order
                // listed: eight shorts, then an unsigned three-byte value, then an unsigned byte.
                return new GameState2(buffer.readShort(-116), buffer.readShort(-127), buffer.readShort(-117), buffer.readShort(-127), buffer.readShort(-123), buffer.readShort(-119), buffer.readShort(-119), buffer.readShort(-126), buffer.readUnsignedTriByte(true), buffer.readUnsignedByte(-71));
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception,
                    "qaa.E(" + (buffer != null ? "{...}" : "null")
                            + ',' + sizeExpected + ')');
        }
    }
}
