/*
 * Forwards bit reads to VorbisDecoder, so both read from the same position in the stream.
 */
package unnamed;

/** Reads bits of the Vorbis stream being set up; the same as VorbisDecoder.readBit and readBits. */
final class BitReader2 {

    static final int readBit() {
        return VorbisDecoder.readBit();
    }

    static final int readBits(int count) {
        return VorbisDecoder.readBits(count);
    }
}
