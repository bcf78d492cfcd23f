package unnamed;

import jagtheora.ogg.OggPacket;
import jagtheora.ogg.OggPage;
import jagtheora.ogg.OggStreamState;
import jagtheora.ogg.OggSyncState;

import java.awt.event.ActionEvent;
import java.io.IOException;

/**
 * Demuxes an Ogg media stream into separate video, audio and Kate streams.
 */
abstract class OggDemuxer {
    static boolean loaded = false;

    static int[] coefficientTable = {4, 2, 1, 1, 2, 2, 3, 1, 3, 3, 3, 2, 0};
    static short sizeHint;
    private byte inputBuffer[];      // low-level read buffer
    private OggSyncState syncState;         // wrap inputBuffer into Ogg pages

    private VorbisAudioDecoder audioDecoder;        // null if no Vorbis stream
    private TheoraVideoDecoder videoDecoder;    // null if no Theora stream

    private KateTrackDecoder kateDecoder;     // the selected Kate stream
    private String kateTrackName;     // the name of the selected Kate stream

    private OggPage page;                   // temporary object used for page in
    private OggPacket packet;                 // temporary object used for packet-out/in
    private BufferCache streams;                // map of logical streams that we know about
    private boolean closed;                   // set once the native resources are released
    private boolean endOfInput;               // termination flag for the input data
    private boolean pageInProgress;           // do we have a page in progress?
    private boolean paused;                   // will not process more data while paused

    /**
     * Pause/unpause the Ogg media stream.
     */
    final void setPaused(boolean pause, int unused) {
        // Audio output is paused or resumed with the demuxer, so sound already buffered does not
        // keep playing while no more data is read.
        if (audioDecoder != null) {
            TextureBuilder audioControl = audioDecoder.getOutput(false);
            if (audioControl != null)
                audioControl.setPaused(pause, 4837);
        }
        paused = pause;
    }

    /**
     * Reset all streams and release the native resources associated with the Ogg media stream.
     */
    final void close(byte i) {
        // Only the value 38 releases anything. The closed flag makes a second call a no-op, so
        // native objects are never released twice.
        if (i == 38 && !closed) {
            StreamDecoder streamDecoder = ((StreamDecoder) streams.getFirst((byte) -94));
            while (streamDecoder != null) {
                // Each decoder is reset before its stream state is released. Packet, page and sync
                // state are released only after every stream is done with them.
                streamDecoder.reset((byte) -20);
                streamDecoder.streamState.a();

                streamDecoder = ((StreamDecoder) streams.getNext((byte) -125));
            }

            packet.a();
            page.a();
            syncState.a();

            closed = true;
        }
    }

    /**
     * Set that Kate track to subscribe to.
     */
    final void setKateTrack(byte check, String title) {
        try {
            // The title is kept even when no matching stream exists yet. Later calls pass it back
            // in, so a track whose headers arrive afterwards is still picked up.
            kateTrackName = title;

            /* check for deselection */
            if (kateTrackName == null) {
                kateDecoder = null;
                return;
            }

            /* deselect currently subscribed kate track if changed */
            if (kateDecoder != null && !kateTrackName.equals(kateDecoder.getTitle((byte) 126)))
                kateDecoder = null;

            if (check > -62)
                close((byte) 19);

            /* not subscribed to a kate track, try to find one with the specified title */
            if (kateDecoder == null) {
                // The first Kate stream with an equal title wins. If none matches, kateDecoder
                // stays null until a later call finds one.
                StreamDecoder decoder = ((StreamDecoder) streams.getFirst((byte) -119));
                while (decoder != null) {
                    if (decoder instanceof KateTrackDecoder) {
                        KateTrackDecoder kate = (KateTrackDecoder) decoder;
                        if (kateTrackName.equals(kate.getTitle((byte) 125))) {
                            kateDecoder = kate;
                            break;
                        }
                    }
                    decoder = ((StreamDecoder) streams.getNext((byte) -86));
                }
            }
        } catch (RuntimeException runtimeexception) {
            // Only whether the title is null goes into the message, never the title itself.
            throw ExceptionWrapper.wrap(runtimeexception, "faa.T(" + check + ',' + (kateTrackName != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Decode the video, sound and Kate streams of this Ogg media stream. Processing stops while 50 or more audio
     * chunks are buffered, or once the video has advanced past the audio.
     */
    final void decode(int i) throws IOException {
        if (i >= -102)
            getKateStream(4);

        // While paused, no input is read and no packets are taken out.
        if (paused)
            return;

        decodeLoop:
        while (!closed) {
            StreamDecoder streamDecoder;

            // A page stays in progress when the loop left early with packets still in its stream
            // state. The next call resumes that stream instead of reading a new page.
            if (pageInProgress) {
                streamDecoder = ((StreamDecoder) streams.get(page.getSerialNumber(), 23));
            } else {
                streamDecoder = readNextPage((byte) -109);

                // Null means no complete page could be assembled from the input available now, or
                // the input has ended. Only at end of input are the remaining packets drained.
                if (streamDecoder == null) {
                    if (endOfInput)
                        drainVideoPackets((byte) 92);
                    return;
                } else if (streamDecoder == null)
                    throw new IllegalStateException();

                pageInProgress = true;
            }

            if (streamDecoder != audioDecoder) {
                if (streamDecoder instanceof KateTrackDecoder) {
                    drainKatePackets((byte) 99);
                } else if (videoDecoder == streamDecoder) {
                    // Video without audio is paced by wall-clock time in hasBufferSpace, at most
                    // 10 frames per call. When audio exists, video pages stay queued and
                    // fillVideoPacket pulls them as audio advances.
                    if (audioDecoder == null && !paused) {
                        for (int n = 0; n < 10 && hasBufferSpace(0); n++) {
                            fillVideoPacket(((byte) -73));
                            if (closed) {
                                break decodeLoop;
                            }
                        }
                        // pageInProgress stays set, so the next call returns to this stream.
                        break decodeLoop;
                    }
                } else {
                    // Streams other than audio, video and Kate are drained in full as soon as
                    // their page arrives.
                    while (streamDecoder.streamState.packetOut(packet) == 1) {
                        if (streamDecoder.packetCount == 1 && streamDecoder instanceof KateTrackDecoder)
                            setKateTrack((byte) -79, kateTrackName);

                        streamDecoder.handlePacket(packet, (byte) 96);
                    }
                }
            } else {
                int bufferedChunkCount = audioDecoder.getBufferedChunkCount(0);
                // Back-pressure: with 50 or more audio chunks buffered, no more is decoded. The
                // page stays in progress, so its remaining packets are taken next time.
                if (bufferedChunkCount >= 50) {
                    return;
                }

                while (audioDecoder.streamState.packetOut(packet) == 1) {
                    audioDecoder.handlePacket(packet, (byte) 96);

                    drainKatePackets((byte) 99);

                    if (videoDecoder != null) {
                        // The frame time is recorded before video is pumped. If it moved forward,
                        // decoding stops here so audio is not decoded further ahead of the
                        // picture.
                        double targetPts = videoDecoder.getFrameTime(-111);

                        for (int n = 0; n < 10 && hasBufferSpace(0); n++) {
                            fillVideoPacket((byte) -128);
                            if (closed)
                                break decodeLoop;
                        }

                        if (videoDecoder.getFrameTime(-92) > targetPts)
                            return;
                    }

                    int remainingChunkCount = audioDecoder.getBufferedChunkCount(0);
                    if (remainingChunkCount >= 50) {
                        return;
                    }
                }
            }

            // The page counts as consumed only when its stream had nothing left to give.
            pageInProgress = false;
        }
    }

    /**
     * Read the next page from the Ogg media stream and hand it to the stream decoder it belongs to, registering a
     * new decoder when the page begins a new logical stream.
     */
    private final StreamDecoder readNextPage(byte i) throws IOException {
        if (closed)
            throw new IllegalStateException();

        if (endOfInput)
            return null;

        // pageOut returns a value of 0 or less until a whole page is buffered, so input is fed in
        // until one is complete.
        while (syncState.pageOut(page) <= 0) {
            int bufferedByteCount = readInput(0, inputBuffer);

            // readInput gives -1 at end of input and 0 when no data is available right now. In
            // both cases the caller gets null and may retry later.
            if (bufferedByteCount == -1) {
                endOfInput = true;
                return null;
            } else if (bufferedByteCount == 0)
                return null;

            if (!syncState.write(inputBuffer, bufferedByteCount))
                throw new RuntimeException("");
        }

        if (i > -37)
            closed = true;

        int streamId = page.getSerialNumber();

        // A beginning-of-stream page starts a new logical stream, and its first packet decides
        // which decoder is created.
        if (page.isBOS()) {
            /* handle a new logical media stream */

            OggStreamState streamState = new OggStreamState(streamId);
            if (!streamState.pageIn(page))
                throw new IllegalStateException();

            // The header packet is only peeked, not taken, so the new decoder still receives it as
            // its first packet.
            if (streamState.packetPeek(packet) != 1)
                throw new IllegalStateException();

            StreamDecoder decoder;

            // Only the first Theora and the first Vorbis stream get these decoders. Any later ones
            // fall through to the generic path below.
            if (videoDecoder == null && packet.isTheora()) {
                videoDecoder = new TheoraVideoDecoder(streamState);
                decoder = videoDecoder;
            } else if (audioDecoder == null && packet.isVorbis()) {
                audioDecoder = new VorbisAudioDecoder(streamState);
                decoder = audioDecoder;
            } else {
                byte[] packetData = packet.getData();
                int packetDataLength = packetData.length;

                StringBuffer sb = new StringBuffer();
                // The type name is built from byte 1 onward, stopping at the first byte that is
                // not a letter or digit. A packet whose bytes 1 to 4 are "kate", followed by a
                // zero byte, yields "kate".
                for (int index = 1; index < packetDataLength && Character.isLetterOrDigit((char) packetData[index]); index++) {
                    sb.append((char) packetData[index]);
                }

                String streamType = sb.toString();
                if (!streamType.equals("kate")) {
                    decoder = new GenericStreamDecoder(streamState);
                } else {
                    decoder = new KateTrackDecoder(streamState);
                }
            }

            // Decoders are keyed by the page serial number, which is how later pages find their
            // stream.
            streams.put(75, streamId, decoder);

            return decoder;
        }
        /* find the registered stream to accept the page */

        StreamDecoder decoder = ((StreamDecoder) streams.get(streamId, -77));
        if (!decoder.streamState.pageIn(page))
            throw new IllegalStateException();
        return decoder;
    }

    /**
     * A helper function that releases cached data and gives a hint to the garbage collector that now would be a
     * good time to run the GC.
     */
    static final void releaseMemory(int i) {
        // The argument only affects sizeHint. Caches are released and the collector is hinted at
        // on every call.
        if (i != 11829)
            sizeHint = 64;
        Refresher.refresh(12, true);
        LoginCounter.reset((byte) 92);
        /* give hint to the garbage collector */
        System.gc();
    }

    /**
     * Fills a four-element array with the given value and passes it on to the animation routine.
     */
    final static void drawFrame(PlayerEntity player, int i, byte check, int value) {
        try {
            // Every element gets the same value, so a value of 7 passes {7, 7, 7, 7} on.
            int[] numArray = new int[4];
            ArrayCopy.fill(numArray, 0, numArray.length, value);

            if (check != -102)
                clearCoefficientTable(-10);

            ObjectDefinition.animate(-104, false, player, numArray, i);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "faa.F(" + (player != null ? "{...}" : "null") + ',' + i + ',' + check + ',' + value + ')');
        }
    }

    public static void clearCoefficientTable(int i) {
        coefficientTable = null;
    }

    /**
     * Get the Vorbis Ogg stream contained in this Ogg media stream.
     *
     * @return the Vorbis stream contained in this media stream or 'null' if none
     */
    final VorbisAudioDecoder getAudioStream(byte i) {
        if (i != -124)
            return null;
        return audioDecoder;
    }

    /**
     * Internal helper function to drain packets from the Kate streams.
     */
    private final void drainKatePackets(byte i) {
        StreamDecoder streamDecoder = ((StreamDecoder) streams.getFirst((byte) -91));

        while (streamDecoder != null) {
            if (streamDecoder instanceof KateTrackDecoder) {
                KateTrackDecoder kateStream = (KateTrackDecoder) streamDecoder;

                /* the first packets are drained at once, later ones only once playback has passed their end time */
                while ((kateStream.packetCount <= 8 || getPlaybackTime(-100) > kateStream.getEndTime((byte) 109))
                        && kateStream.streamState.packetOut(packet) == 1)
                    kateStream.handlePacket(packet, (byte) 96);
            }
            streamDecoder = ((StreamDecoder) streams.getNext((byte) -46));
        }

        // The selection is resolved again because the packets just handled may have supplied a
        // matching title.
        setKateTrack((byte) -75, kateTrackName);

        if (i != 99)
            getKateStream(2);
    }

    /**
     * Check that we have seen all that there is to see.
     */
    final boolean isFinished(byte i) {
        // Finishing needs the input to be over or the demuxer closed, and the audio buffer to be
        // empty. Buffered video is not considered.
        if (!closed && !endOfInput)
            return false;

        if (audioDecoder != null && audioDecoder.getBufferedChunkCount(0) > 0)
            return false;
        return true;
    }

    /**
     * Internal helper function to drain the remaining packets of all streams once the input has ended; the demuxer
     * is closed when the video stream runs out of packets.
     */
    private final void drainVideoPackets(byte i) {
        StreamDecoder decoder = ((StreamDecoder) streams.getFirst((byte) -100));
        while (decoder != null) {
            if (decoder != videoDecoder) {
                while (decoder.streamState.packetOut(packet) == 1) {
                    decoder.handlePacket(packet, (byte) 96);
                }
            }
            decoder = ((StreamDecoder) streams.getNext((byte) -112));
        }

        // Video is still paced by hasBufferSpace. When its stream runs out of packets, the demuxer
        // closes and isFinished can become true.
        if (videoDecoder != null) {
            for (int n = 0; n < 10 && hasBufferSpace(0); n++) {
                if (videoDecoder.streamState.packetOut(packet) != 1) {
                    close((byte) 38);
                    break;
                }

                videoDecoder.handlePacket(packet, (byte) 96);
            }
        }
    }

    /**
     * Get the selected Kate subtitle track.
     *
     * @return the selected Kate stream
     */
    final KateTrackDecoder getKateStream(int i) {
        if (i != 0)
            packet = null;
        return kateDecoder;
    }

    /**
     * Return the time within the Ogg media stream that the decoders have decoded to.
     */
    final double getPlaybackTime(int i) {
        // The audio clock takes precedence, then the video frame time. With neither stream the
        // time is 0.
        if (audioDecoder != null)
            return audioDecoder.getCurrentTime(0);
        if (videoDecoder != null)
            return videoDecoder.getFrameTime(-94);
        if (i >= -94)
            inputBuffer = null;
        return 0.0;
    }

    /**
     * Get the Theora Ogg stream contained in this Ogg media stream.
     *
     * @return the Theora stream contained in this media stream or 'null' if none
     */
    final TheoraVideoDecoder getVideoStream(byte i) {
        if (i > -73)
            isFinished((byte) 124);
        return videoDecoder;
    }

    /**
     * Read input from data source and fill a buffer. Return -1 on EOF.
     */
    abstract int readInput(int i, byte buffer[]) throws IOException;

    /**
     * Create a new Ogg media stream.
     *
     * @param bufferSize sets the size of the low-level input buffer; thus, the max number of raw data bytes an input() may provide
     */
    OggDemuxer(int bufferSize) {
        // The native library is checked before any native Ogg object is created.
        if (!ScaledSprite2.matchesNamedClass((byte) 122, "jagtheora"))
            throw new RuntimeException("Failed to load jagtheora library");
        // The buffer size caps how many bytes a single readInput call can deliver.
        inputBuffer = new byte[bufferSize];
        syncState = new OggSyncState();
        page = new OggPage();
        packet = new OggPacket();
        streams = new BufferCache(8);
    }

    /**
     * A helper function to post action events to event listeners.
     */
    final static void postActionEvent(int i, Object object, ConnectionFactory factory) {
        try {
            if (factory.eventQueue != null) {
                /* drain the EventQueue, do not overfill it (heap space) */
                for (int n = i; n < 50 && factory.eventQueue.peekEvent() != null; n++) {
                    /* sleep a tiny bit */
                    TimeUtil.sleep(1L, i - 84);
                }

                try {
                    if (object != null) {
                        // 1001 is ActionEvent.ACTION_PERFORMED.
                        factory.eventQueue.postEvent(new ActionEvent(object, 1001, "dummy"));
                    }
                } catch (Exception exception) {
                    /* AWT or SecurityException, not much else to do ... */
                }
            }
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrap(runtimeexception, "faa.K(" + i + ',' + (object != null ? "{...}" : "null") + ',' + (factory != null ? "{...}" : "null") + ')');
        }
    }

    /**
     * Internal helper function for retrieving a video packet from the video decoder in a non-blocking manner.
     */
    private final void fillVideoPacket(byte i) throws IOException {
        // Pages are read until the video stream yields a packet. Pages for other streams stay
        // queued in their own stream states, and a page for the selected Kate track drains
        // subtitles so they keep pace.
        while (videoDecoder.streamState.packetOut(packet) != 1) {
            StreamDecoder streamDecoder = readNextPage((byte) -93);
            if (streamDecoder == null) {
                if (endOfInput)
                    drainVideoPackets((byte) 87);
                // Returns without a frame when no full page is available yet.
                return;
            }

            if (kateDecoder == streamDecoder)
                drainKatePackets((byte) 99);
        }

        videoDecoder.handlePacket(packet, (byte) 96);
    }

    /**
     * Internal helper function used to determine whether or not to pump more data out of the Ogg media stream.
     */
    private final boolean hasBufferSpace(int i) {
        if (i != 0)
            streams = null;
        // Callers reach this method only while videoDecoder is non-null.
        if (audioDecoder == null) {
            double fps = videoDecoder.getFps(7673);
            // Without audio, a frame is due once adjusted time reaches the last timestamp plus
            // 1000 / fps, so at 25 fps that is 40 ms after the previous frame. An fps of 0
            // disables the wait.
            if (fps != 0.0 && !(ClientState3.getAdjustedTime(8) >= 1000.0 / fps + videoDecoder.getTimestamp((byte) 127))) {
                return false;
            }
            return true;
        } else if (videoDecoder.isReady((byte) -8)) {
            // With audio and a ready video decoder, video is decoded only while the playback clock
            // is ahead of the frame time.
            if (!(getPlaybackTime(-95) > videoDecoder.getFrameTime(-61)))
                return false;
            return true;
        }
        return true;
    }
}
