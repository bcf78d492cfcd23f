/*
 * Audio output that forwards each buffer step to a RenderCallback created by the factory in the
 * constructor, passing this instance's slot. The callback is static, so each new instance replaces
 * the one used by all others.
 */
package unnamed;

import java.awt.Component;

final class CanvasBridge extends SoundSynthesizer2
{
    private int slot;
    private static RenderCallback callback;
    
    @Override
    final void attachComponent(Component canvas)
        throws Exception {
        callback.attachComponent(true, canvas, ComponentBase.stereo, CacheFile.flags);
    }
    
    public static void clearStatic()
    {
        callback = null;
    }
    
    @Override
    final void fillBuffer() {
        callback.fillPixels(slot, mixBuffer);
    }
    
    @Override
    final int getBufferSize() {
        return callback.computeValue(slot, 2);
    }
    
    @Override
    final void prepare() {
        callback.handleEvent((byte) 61, slot);
    }
    
    CanvasBridge(final ConnectionFactory canvasFactory, final int type) {
        CanvasBridge.callback = (RenderCallback) canvasFactory.create((byte) 120);
        slot = type;
    }
    
    @Override
    final void clearBuffer() {
        callback.setBounds(86, slot);
    }
    
    @Override
    final void allocateBuffer(final int size) throws Exception {
        // Sizes over 32768 are rejected before reaching the callback.
        if (size > 32768) {
            throw new IllegalArgumentException();
        }
        callback.onUpdate((byte) -113, slot, size);
    }
}
