/*
 * Two names for the same call: decode and decodeChar both forward their arguments unchanged to
 * CharCodec.decodeChar, so they always agree.
 */
package unnamed;

/** Bytes to chars in the client's character set (CP1252); the same as CharCodec.decodeChar. */
final class CharDecoder2 {

    static final char decode(byte guard, byte value) {
        return CharCodec.decodeChar(guard, value);
    }

    static final char decodeChar(byte guard, byte value) {
        return CharCodec.decodeChar(guard, value);
    }
}
