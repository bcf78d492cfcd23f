/*
 * Adds little-endian writes beside the base class's addInt, which writeIntVariant and
 * putFloatReversed both call. writeIntPlain puts the lowest byte first and moves position on by
 * four, so the payload must have four bytes free at position.
 */
package unnamed;

/**
 * Byte buffer for vertex and index data handed to the graphics driver. Ints go out big endian
 * through writeIntVariant (matching addShort) or little endian through writeIntPlain (matching
 * writeShort); putFloat writes a float's bits little endian and putFloatReversed big endian. The
 * statics hold the last path search results.
 */
final class PathResultY extends ByteBuffer {
    /** The y of the tile a route search stopped on (its x is LightEffect2.frameIndex). */
    static int y;
    static int startY;

    PathResultY(int size) {
        super(size);
    }

    final void writeIntVariant(int value, int guard) {
        addInt(value);
    }

    final void writeIntPlain(int value, boolean guard) {
        this.payload[this.position++] = (byte) value;
        this.payload[this.position++] = (byte) (value >> 8);
        this.payload[this.position++] = (byte) (value >> 16);
        this.payload[this.position++] = (byte) (value >> 24);
    }

    final void putFloat(float value, int guard) {
        // floatToRawIntBits keeps every bit, NaN payloads included, so 1.0f writes the bytes 00 00
        // 80 3F.
        writeIntPlain(Float.floatToRawIntBits(value), false);
    }

    final void putFloatReversed(float value, boolean guard) {
        addInt(Float.floatToRawIntBits(value));
    }
}
