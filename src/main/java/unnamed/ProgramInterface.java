/*
 * Declares what the hardware renderer needs from a texture; none of the methods has a body, so
 * implementations carry all the behaviour. Both upload methods write a width by height block at x,
 * y: one from int pixels with a row length, the other from bytes with a scanline stride.
 * readPixels fills an int array from offset.
 */
package unnamed;

/**
 * A two-dimensional texture of the hardware renderer: its size, its sampling flags, the scale of
 * texture coordinates, and uploads and read-back of parts of its image.
 */
interface ProgramInterface extends GroundObject {
    float getScaledX(float value, int guard);

    float getScaledY(byte guard, float value);

    void setFlags(boolean pointSampling, boolean clamp, boolean mipMapped);

    int getWidthOfFrame(int guard);

    int getHeightOfFrame(int guard);

    boolean isStretchable(int guard);

    void uploadSubImage(int y, byte check, int rowLength, int offset, int[] pixels, int width, int x, int height);

    void uploadSubImageBytes(int x, int y, byte[] data, int dataOffset, int flag, int width, int height,
            PathWalker source, int scanlineStride);

    void readPixels(int[] pixels, int offset, int x, int stride, int height, byte guard, int quit);
}
