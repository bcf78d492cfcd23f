/*
 * Decodes one rotated-shape record from the buffer into a RotatedSprite.
 */
package unnamed;

/**
 * Reads the rotated-shape entry of a location group's shader list.
 */
final class TextureReader {
	/**
	 * Four signed shorts (the cos and sin terms), two unsigned tri-bytes and one unsigned byte,
	 * the same layout as the scaled shape entry.
	 */
	static final RotatedSprite read(ByteBuffer buffer, int guard) {
		// Java evaluates arguments left to right, so the seven reads take 15 bytes from the buffer
		// in exactly this order.
		return new RotatedSprite(buffer.readShort(-117), buffer.readShort(-125), buffer.readShort(-120),
				buffer.readShort(-127), buffer.readUnsignedTriByte(true), buffer.readUnsignedTriByte(true),
				buffer.readUnsignedByte(-83));
	}
}
