/*
 * Accepts the packets of an Ogg stream without decoding them: reset and decodePacket have empty
 * bodies, and the stream state stays with the StreamDecoder base.
 */
package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;

/** Decoder of an Ogg stream of a type the demuxer does not play: its packets are only counted. */
final class GenericStreamDecoder extends StreamDecoder {

    @Override
    final void reset(byte guard) {
    }

    @Override
    final void decodePacket(OggPacket packet, byte guard) {
    }

    GenericStreamDecoder(OggStreamState streamState) {
        super(streamState);
    }
}
