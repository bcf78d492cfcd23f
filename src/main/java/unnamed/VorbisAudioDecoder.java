/*
 * Turns Vorbis packets from an Ogg stream into mono integer samples queued on a TextureBuilder,
 * and records each queued chunk so callers can ask how far playback has got. decodePacket must be
 * given the three headers in order before any audio packet, because the DSP state and the output
 * are made only after the third. Until then getOutput returns null, and getBufferedChunkCount and
 * getCurrentTime return 0.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Iterator;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggStreamState;
import jagtheora.vorbis.DSPState;
import jagtheora.vorbis.VorbisComment;
import jagtheora.vorbis.VorbisInfo;

/**
 * Decodes the Vorbis stream of a video. The three header packets are read first; after that, each
 * data packet decodes into one chunk of samples, queued on the output that the mixer plays.
 */
final class VorbisAudioDecoder extends StreamDecoder {

    private VorbisInfo info;
    private VorbisComment comment;
    private DSPState dspState;
    private TextureBuilder output;
    private int outputRate;
    /**
     * Total number of samples ever queued; together with the output's remaining length it gives
     * the play position.
     */
    private long queuedSampleCount;
    /** Sample count of each chunk queued on the output, oldest first. */
    private final ArrayDeque<Integer> chunkLengths = new ArrayDeque<Integer>();

    /** The DSP state is dropped; the comment is released only when guard is -20. */
    @Override
    final void reset(byte guard) {
        if (dspState != null) {
            dspState.a();
            dspState = null;
        }
        info.a();
        if (guard == -20)
            comment.a();
    }

    @Override
    final void decodePacket(OggPacket packet, byte guard) {
        // Packets 0 to 2 are the identification, comment and setup headers. The output exists
        // once they are read, at the mixer's rate.
        if (packetCount < 3) {
            // headerIn fills info and comment from each header; a negative result aborts, with the
            // result code as the message.
            int result = info.headerIn(comment, packet);
            if (result < 0)
                throw new IllegalStateException(String.valueOf(result));
            if (packetCount == 2) {
                dspState = new DSPState(info);
                // A positive CacheFile.flags sets the output rate; 0 or less falls back to 22050
                // Hz.
                outputRate = CacheFile.flags > 0 ? CacheFile.flags : 22050;
                output = new TextureBuilder();
            }
            return;
        }
        // synthesis decodes the packet into the DSP state, and pcmOut then returns one float array
        // per channel.
        int result = dspState.synthesis(packet);
        if (result < 0)
            throw new IllegalStateException(String.valueOf(result));
        float[][] pcm = dspState.pcmOut();
        // The frame length is taken from the first channel; no channels means zero samples and an
        // early return.
        int sourceCount = pcm.length > 0 ? pcm[0].length : 0;
        // Resampled length: 1024 source samples at 44100 Hz give 512 at 22050 Hz. The long cast
        // keeps the product from overflowing.
        int count = (int) ((long) sourceCount * outputRate / info.rate);
        if (count <= 0)
            return;
        // The channels are mixed to one and taken at the output rate, nearest sample first. Full
        // scale is a full 8-bit sample at volume 16384, as AnimationRef mixes.
        int[] samples = new int[count];
        for (int i = 0; i < count; i++) {
            // Takes the nearest lower source index, so at that 2:1 ratio output sample 3 reads
            // source sample 6.
            int source = (int) ((long) i * info.rate / outputRate);
            float value = 0.0F;
            for (int channel = 0; channel < pcm.length; channel++)
                value += pcm[channel][source];
            // Averages the channels, then clamps the mix to -1..1 so that loud peaks cannot push
            // the int past full scale.
            value = Math.max(-1.0F, Math.min(1.0F, value / pcm.length));
            // 2097152 is 128 × 16384, so a value of 1.0 becomes the top of an 8-bit sample at
            // volume 16384.
            samples[i] = (int) (value * 2097152.0F);
        }
        output.queue(samples, 0, count);
        // Each chunk's length is remembered so that getBufferedChunkCount can match it against
        // what the output still holds.
        chunkLengths.addLast(count);
        queuedSampleCount += count;
    }

    /** The sound output, null until the headers are read. */
    final TextureBuilder getOutput(boolean guard) {
        return output;
    }

    /** Chunks the output has not played to the end; the ones fully played are forgotten. */
    final int getBufferedChunkCount(int guard) {
        if (output == null)
            return 0;
        int buffered = output.getLength();
        int count = 0;
        int covered = 0;
        // Walks back from the newest chunk until the chunks seen cover the buffered samples:
        // chunks of 400, 300 and 200 with 350 buffered give a count of 2.
        for (Iterator<Integer> newest = chunkLengths.descendingIterator(); covered < buffered && newest.hasNext(); count++)
            covered += newest.next();
        // Older chunks have been fully played and are dropped from the front, leaving exactly
        // count entries (300 and 200 in that example).
        while (chunkLengths.size() > count)
            chunkLengths.removeFirst();
        return count;
    }

    /** Seconds of sound played: what was queued less what the output still holds. */
    final double getCurrentTime(int guard) {
        if (output == null)
            return 0.0;
        // 44100 queued with 22050 still held, at 22050 Hz, gives 1.0 second.
        return (double) (queuedSampleCount - output.getLength()) / outputRate;
    }

    VorbisAudioDecoder(OggStreamState streamState) {
        super(streamState);
        // info and comment exist from construction; the DSP state exists only after the third
        // header.
        info = new VorbisInfo();
        comment = new VorbisComment();
    }
}
