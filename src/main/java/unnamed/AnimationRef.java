/*
 * Mixes one PCM sample into an int buffer as a node in the mixer's list. create rejects empty
 * samples, and the constructor turns rate into a fixed-point step and splits volume into
 * per-channel gains. Each fillPixels frame adds the sample value times its gain, then calls
 * advance, which wraps or reverses at the loop bounds and counts down loops. When the data runs
 * out or the stream turns inactive, finish marks it done and unlinks it. skipPixels advances the
 * same way without writing anything.
 */
package unnamed;

/**
 * Plays one decoded sample (a ByteRange of signed 8-bit PCM) into the mixer. The read position is
 * fixed point with 8 fraction bits and advances by step per output frame, so rate 256 plays the
 * sample at its own speed (index is the sample rate) and 512 plays it an octave higher. Volume is
 * 0..16384 (the callers pass volume << 6), pan 0..16384 with 8192 the centre.
 * The loop runs between the sample's position and limit; loops -1 repeats forever, and flag on the
 * sample makes the loop bounce back and forth instead of jumping back to its start.
 */
final class AnimationRef extends PixelFilter {

    private int position;
    private int step;
    private int direction = 1;
    private int volume;
    private int pan;
    private int leftVolume;
    private int rightVolume;
    private int loops;
    private boolean finished;

    private AnimationRef(ByteRange sample, int rate, int volume, int pan) {
        this.resource = sample;
        // When CacheFile.flags is not positive the output rate falls back to 22050, so the
        // division below never divides by zero.
        int outputRate = CacheFile.flags > 0 ? CacheFile.flags : 22050;
        // Long arithmetic avoids overflow: index 22050, rate 256 and output 22050 give a step of
        // 256 (one sample per frame), while output 44100 gives 128.
        this.step = (int) ((long) sample.index * rate / outputRate);
        // A zero step would freeze the position for good, so it is raised to 1.
        if (this.step <= 0) {
            this.step = 1;
        }
        this.volume = volume;
        this.pan = pan;
        this.updateChannels();
    }

    /** Null when there is no sample to play. */
    static final AnimationRef create(ByteRange sample, int rate, int volume, int pan) {
        if (sample == null || sample.data == null || sample.data.length == 0) {
            return null;
        }
        return new AnimationRef(sample, rate, volume, pan);
    }

    private final void updateChannels() {
        int p = Math.max(0, Math.min(16384, this.pan));
        // Centre pan gives both channels the full volume; hard left silences the right one.
        this.leftVolume = this.volume * Math.min(8192, 16384 - p) / 8192;
        // At pan 4096 the left gain is volume*8192/8192, the full volume, and the right is
        // volume*4096/8192, half of it.
        this.rightVolume = this.volume * Math.min(8192, p) / 8192;
    }

    final void setVolume(int volume) {
        this.volume = volume;
        this.updateChannels();
    }

    final void setPan(int pan) {
        this.pan = pan;
        this.updateChannels();
    }

    /** Extra passes through the loop; -1 loops until the sound is stopped. */
    final void setLoops(int loops) {
        this.loops = loops;
    }

    final boolean isPlaying(int dummy) {
        // The argument is ignored; the stream counts as playing only while it is unfinished and
        // the base's active flag holds.
        return !this.finished && this.active;
    }

    /** The sample that this stream plays, which the base keeps as its resource. */
    private final ByteRange sample() {
        return (ByteRange) this.resource;
    }

    private final int loopStart() {
        int start = this.sample().position;
        // A loop start outside the data falls back to the sample's first byte.
        return start >= 0 && start < this.sample().data.length ? start : 0;
    }

    private final int loopEnd() {
        int end = this.sample().limit;
        // An end that is not past the start, or lies beyond the data, falls back to the full data
        // length.
        return end > this.loopStart() && end <= this.sample().data.length ? end : this.sample().data.length;
    }

    /** Advances one output frame; false once the sample has run out. */
    private final boolean advance() {
        this.position += this.step * this.direction;
        int start = this.loopStart() << 8;
        int end = this.loopEnd() << 8;
        // A loops value of 0 or an empty range disables looping; -1 stays nonzero for good, since
        // only positive counts are decremented.
        boolean looping = this.loops != 0 && end > start;
        if (this.direction > 0 && this.position >= end) {
            if (!looping) {
                // Past the loop end with no looping, playback runs on to the true end of the data
                // and only then stops.
                if (this.position >= this.sample().data.length << 8) {
                    return false;
                }
                return true;
            }
            if (this.loops > 0) {
                this.loops--;
            }
            if (this.sample().flag) {
                this.direction = -1;
                // Bouncing mirrors the overshoot back: with end 256000, position 256100 becomes
                // 255899.
                this.position = end - 1 - (this.position - end);
            } else {
                // Wrapping keeps the overshoot modulo the loop length: with start 0 and end
                // 256000, position 256300 becomes 300.
                this.position = start + (this.position - end) % (end - start);
            }
        } else if (this.direction < 0 && this.position < start) {
            if (this.loops > 0) {
                this.loops--;
            }
            this.direction = 1;
            // This reflects below the start and turns forward; if the reflection overshoots a very
            // short loop, the position snaps to start.
            this.position = start + (start - this.position);
            if (this.position >= end) {
                this.position = start;
            }
        }
        return true;
    }

    private final void finish() {
        this.finished = true;
        // The mixer's cursor has already moved past this node, so it can leave the list here.
        this.unlink(true);
    }

    @Override
    final void fillPixels(int[] buffer, int offset, int length) {
        if (this.finished) {
            return;
        }
        // Deactivation takes effect here, as the stream is finished and unlinked on its next mix
        // call.
        if (!this.active) {
            this.finish();
            return;
        }
        byte[] data = this.sample().data;
        for (int i = 0; i < length; i++) {
            int index = this.position >> 8;
            if (index < 0 || index >= data.length) {
                this.finish();
                return;
            }
            // A signed byte times a gain of up to 16384 adds at most 2097152 in magnitude per
            // frame.
            int value = data[index];
            // Stereo buffers interleave the channels, so frame i writes slots 2i and 2i+1.
            if (ComponentBase.stereo) {
                buffer[(offset + i) << 1] += value * this.leftVolume;
                buffer[((offset + i) << 1) + 1] += value * this.rightVolume;
            } else {
                buffer[offset + i] += value * this.volume;
            }
            if (!this.advance()) {
                this.finish();
                return;
            }
        }
    }

    @Override
    final void skipPixels(int length) {
        if (this.finished) {
            return;
        }
        if (!this.active) {
            this.finish();
            return;
        }
        // Skipping still advances frame by frame, so loop counts and bounces end up exactly as if
        // the frames had been mixed.
        for (int i = 0; i < length; i++) {
            if (!this.advance()) {
                this.finish();
                return;
            }
        }
    }

    @Override
    final int getLength() {
        // Reports the whole data length in bytes, ignoring the loop bounds and loops.
        return this.sample().data.length;
    }

    /** A single sample stream has no children. */
    @Override
    final PixelFilter createCopy() {
        return null;
    }

    @Override
    final PixelFilter createReversed() {
        return null;
    }
}
