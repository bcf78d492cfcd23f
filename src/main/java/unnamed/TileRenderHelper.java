/*
 * Opens an audio device with two fallbacks: first the plug-in bridge, then Java Sound, then a
 * silent synthesizer.
 */
package unnamed;

/** Ticks left until the announced system update (the tick counts it down), and a view mode. */
final class TileRenderHelper {

    static int lastStage;
    static int viewMode;

    /**
     * Opens an audio output on canvas with a buffer of bufferSize frames: the plug-in's device in
     * slot (reached through factory) when it opens, else the Java Sound device, else (no line can be
     * opened, e.g. a machine without sound) a plain SoundSynthesizer2 that stays silent.
     */
    static final SoundSynthesizer2 createRasterizer(java.awt.Canvas canvas, int bufferSize, ConnectionFactory factory, int guard, int slot) {
        SoundSynthesizer2 device;
        try {
            device = new CanvasBridge(factory, slot);
            device.attachComponent(canvas);
            device.allocateBuffer(bufferSize);
            // capacity is set only on this path; the Java Sound device is returned without setting
            // it.
            device.capacity = bufferSize;
            return device;
        } catch (Throwable e) {
            device = new JavaSoundDevice();
        }
        try {
            device.attachComponent(canvas);
            device.allocateBuffer(bufferSize);
        } catch (Exception e) {
            device = new SoundSynthesizer2();
        }
        return device;
    }
}
