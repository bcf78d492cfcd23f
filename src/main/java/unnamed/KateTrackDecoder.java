/*
 * Decodes packets of an Ogg subtitle stream into a title, a format tag, and the current cue's text
 * with start and end times in seconds. The first header packet sets title, format and the two
 * time-scale ints; after that only a "SUB" stream is read, and each data packet replaces the text
 * and both times that the getters return. readVariableLength separately reads a prefixed
 * bit-packed integer.
 */
package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

final class KateTrackDecoder extends StreamDecoder {

    private float endTime;
    private String format;
    private String text;
    private String title;
    private int timeDenominator;
    private int timeNumerator;
    private float startTime;
    static SocketRequest pendingRequest = null;

    public static void clearCachedState(byte guard) {
        pendingRequest = null;
    }

    @Override
    final void reset(byte guard) {
        if (guard != -20) {
            title = null;
        }
    }

    final String getText(byte guard) {
        return text;
    }

    static final int readVariableLength(int i, PacketDecoder decoder) {
        try {
            if (i != 8) {
                pendingRequest = null;
            }
            // a 2-bit prefix selects the bit width of the value that follows
            int prefix = decoder.readBits(2);
            int value;
            if (prefix == 0) {
                value = 0;
            } else if (prefix == 1) {
                value = decoder.readBits(5);
            } else if (prefix == 2) {
                value = decoder.readBits(8);
            } else {
                value = decoder.readBits(11);
            }
            return value;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "gb.B(" + i + ',' + (decoder != null ? "{...}" : "null") + ')');
        }
    }

    final String getTitle(byte guard) {
        if (guard <= 123)
            getEndTime((byte) -77);
        return title;
    }

    @Override
    final void decodePacket(OggPacket theoraPacket, byte guard) {
        try {
            // Once past the first packet, a stream whose format is not "SUB" is ignored, so title
            // and format stay set while no cue is decoded.
            if (packetCount > 0 && !"SUB".equals(format)) {
                return;
            }
            if (guard > -103)
                endTime = -0.33172983F;
            ByteBuffer in = new ByteBuffer(theoraPacket.getData());
            int packetType = in.readUnsignedByte(-89);
            // Packets while the inherited packetCount is 0 to 8 count as headers, but only packet
            // 0 has its fields read.
            if (packetCount <= 8) {
                if ((packetType | 0x80) == 0)
                    throw new IllegalStateException();
                if (packetCount == 0) {
                    // Skips 23 header bytes to reach the two time-scale ints; both must be nonzero
                    // because timeDenominator is later a divisor.
                    in.position += 23;
                    timeDenominator = in.readInt((byte) 117);
                    timeNumerator = in.readInt((byte) 118);
                    if (timeDenominator == 0 || timeNumerator == 0)
                        throw new IllegalStateException();
                    // One 16-byte buffer is reused for both fixed-width strings, with its position
                    // rewound between them.
                    ByteBuffer stringBuffer = new ByteBuffer(16);
                    in.readBytes(16, 0, stringBuffer.payload, 0);
                    title = stringBuffer.readString((byte) 123);
                    stringBuffer.position = 0;
                    in.readBytes(16, 0, stringBuffer.payload, 0);
                    format = stringBuffer.readString((byte) 118);
                }
            } else if (packetType == 0) {
                long start = in.readLong((byte) 125);
                long duration = in.readLong((byte) 125);
                long backlink = in.readLong((byte) 124);
                // ~start <= -1 means start >= 0; any negative field or a backlink beyond start
                // rejects the packet.
                if (~start <= -1L && duration >= 0L && backlink >= 0L && backlink <= start) {
                    // Granule values scale by numerator over denominator; e.g. numerator 1,
                    // denominator 1000, start 5000, duration 2000 gives startTime 5.0 and endTime
                    // 7.0.
                    endTime = (float) (timeNumerator * (start + duration)) / timeDenominator;
                    startTime = (float) (start * timeNumerator) / timeDenominator;
                    int textLength = in.readInt((byte) 114);
                    // The length must fit in the bytes left after position, so the UTF-8 decode
                    // stays inside payload.
                    if (textLength >= 0 && in.payload.length - in.position >= textLength)
                        text = SpriteConfig.decodeUtf8(in.position, in.payload, (byte) 88, textLength);
                    else
                        throw new IllegalStateException();
                } else
                    throw new IllegalStateException();
            }
            if ((packetType | 0x80) == 0) {
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "gb.H(" + (theoraPacket != null ? "{...}" : "null") + ',' + guard + ')');
        }
    }

    final float getEndTime(byte guard) {
        if (guard != 109)
            pendingRequest = null;
        return endTime;
    }

    final float getStartTime(int i) {
        if (i != -14487)
            timeDenominator = 45;
        return startTime;
    }

    KateTrackDecoder(OggStreamState oggs) {
        super(oggs);
    }
}
