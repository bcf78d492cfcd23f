/*
 * Plays one sampled track at a time through its own mixer. step runs once a cycle and acts only
 * while LoadState.value is nonzero: it fades the playing track, then stops it, starts the
 * requested file once that file loads, and clears the request. play and select set the stream's
 * volume, scaled from the 0 to 255 range by 64. apply attaches the mixer to the device, so it has
 * to run once the device exists for anything to be heard.
 */
package unnamed;

/**
 * The music player (FallbackRenderer.inputHandler): one track at a time, played into its own mixer,
 * which is the sink of the music device (EntryLoader.soundSynth). A track is a file of the music
 * archive holding signed 8-bit mono samples. Volume is 0 to 255.
 */
final class MusicPlayer {
    /** Sample rate of a track file. */
    static final int TRACK_RATE = 22050; // not in the code: chosen
    private final SoundMixer mixer = new SoundMixer();
    private AnimationRef stream;
    private int volume = 255;

    /**
     * Takes the parameter set that SliderWidget.getSharedRenderer hands back, and from then on plays
     * through the music device (SoundEffect.initAudio comes here through RenderState2.applyInputState
     * once it has made the device).
     */
    final void apply(int guard, ActionQueue parameters) {
        LoginStateMachine.actionQueue = parameters;
        // With no device yet, the parameters are still stored but the mixer stays unattached.
        if (EntryLoader.soundSynth != null)
            EntryLoader.soundSynth.attachSink(guard, this.mixer);
    }

    /** A sampled track needs nothing besides its own file, so there is nothing to load. */
    final void load(byte guard, Archive effects, ActionQueue parameters, Archive samples, Archive patches) {
    }

    /** A track is ready once its file has loaded, which the callers wait for themselves. */
    final boolean isLoaded(byte guard, ModelFile track) {
        return true;
    }

    /** True while a request waits (LoadState.value) or a track plays. */
    final boolean checkState(int guard) {
        // A pending request counts as busy even when nothing plays.
        return LoadState.value != 0 || this.stream != null && this.stream.isPlaying(guard);
    }

    final int getCount(int guard) {
        return this.volume;
    }

    final void select(byte guard, int volume) {
        this.volume = volume;
        if (this.stream != null)
            this.stream.setVolume(volume << 6);
    }

    /** Plays track from its start at volume; loop 1 repeats it until it is stopped. */
    final void play(int loop, int volume, ModelFile track) {
        // Stopping first keeps at most one stream of this player in the mixer.
        stop();
        this.volume = volume;
        // The whole file is the sample range, from offset 0 to its length.
        this.stream = AnimationRef.create(new ByteRange(TRACK_RATE, track.data, 0, track.data.length), 256, volume << 6, 8192);
        // create can give null; then nothing plays and stream stays null.
        if (this.stream != null) {
            // Loop 1 passes -1; any other value passes 0.
            this.stream.setLoops(loop == 1 ? -1 : 0);
            this.mixer.addSound(this.stream);
        }
    }

    /**
     * One cycle of the request that ObjectCache.configure sets: the playing track fades out by
     * SoundEffect2.sequenceCounter a cycle (0 cuts it), then file ObjectCache2.poolCount of group
     * LoginHandler.chatSeed (-1 only stops) of NativeHandle3.archive starts once it has loaded, at
     * volume PendingIndex.index, looping when AppletLauncher.enabled is set.
     */
    final void step() {
        if (LoadState.value == 0)
            return;
        // Fading runs only while the track is audible: volume 200 with a counter of 50 steps to
        // 150, 100, 50 and 0 over four cycles; on the fifth the volume is 0, so the track is
        // stopped and the request goes ahead.
        if (this.stream != null && this.stream.isPlaying(0) && SoundEffect2.sequenceCounter > 0 && this.volume > 0) {
            select((byte) 0, Math.max(0, this.volume - SoundEffect2.sequenceCounter));
            return;
        }
        stop();
        if (LoginHandler.chatSeed != -1) {
            ModelFile track = ModelFile.load(NativeHandle3.archive, LoginHandler.chatSeed, ObjectCache2.poolCount);
            // While the file is not loaded the request stays pending and the next cycle retries,
            // with the old track already stopped.
            if (track == null)
                return;
            play(AppletLauncher.enabled ? 1 : 0, PendingIndex.index, track);
        }
        // A group of -1 reaches here at once, so a stop-only request is cleared in the same cycle.
        LoadState.value = 0;
    }

    private final void stop() {
        if (this.stream != null)
            this.mixer.stopSound(this.stream);
        this.stream = null;
    }
}
