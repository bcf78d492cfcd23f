/*
 * Decodes a clip from one archive file and turns it into a ByteRange for playback. The private
 * constructor reads two unsigned 16-bit bounds and keeps every remaining byte as samples. decode
 * then rescales the bounds from milliseconds to sample positions.
 */
package unnamed;

/**
 * A short sound clip of the sound archives, read as two loop bounds in milliseconds and then signed
 * 8-bit samples at 22050 Hz. That layout is not in the code: the first commit's Envelope decoder,
 * which nothing calls, suggests the files hold synthesizer instruments, whose decoder is missing.
 */
final class ClipMap {
    private static final int SAMPLE_RATE = 22050;
    private final int loopStart;
    private final int loopEnd;
    private final byte[] samples;

    private ClipMap(ByteBuffer buffer) {
        this.loopStart = buffer.readUnsignedShort(-9274);
        this.loopEnd = buffer.readUnsignedShort(-9274);
        // The sample count is whatever follows the two bounds; a file of just those four bytes
        // gives an empty array.
        this.samples = new byte[buffer.payload.length - buffer.position];
        buffer.readBytes(this.samples.length, 0, this.samples, 0);
    }

    /** The clip of the given group and file, or null while the file is not loaded. */
    static final ClipMap load(Archive archive, int group, int file) {
        byte[] data = archive.getFile(file, group, -23812);
        if (data == null)
            return null;
        return new ClipMap(new ByteBuffer(data));
    }

    static final ClipMap loadClip(Archive archive, int group, int file) {
        return load(archive, group, file);
    }

    /**
     * The wait that the clip adds to its entry's delay before it plays (TerrainLightMap.updateSounds):
     * none, as a clip's samples start at once.
     */
    final int getDuration() {
        return 0;
    }

    /** The samples as a range, with the loop bounds turned into sample positions. */
    final ByteRange decode() {
        // Multiplying before dividing keeps precision: 500 ms gives 500 * 22050 / 1000 = 11025.
        // Even 65535 * 22050 still fits in an int.
        int start = this.loopStart * SAMPLE_RATE / 1000;
        int end = this.loopEnd * SAMPLE_RATE / 1000;
        return new ByteRange(SAMPLE_RATE, LightEffect.copyBytes(5114, this.samples), start, end);
    }

    final ByteRange getRange() {
        return decode();
    }
}
