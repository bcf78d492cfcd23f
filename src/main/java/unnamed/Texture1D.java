/*
 * Wraps a one-dimensional OpenGL texture: the constructor binds it and uploads byte pixels, and
 * setWrapMode switches its wrap mode. Also holds two static packet handlers and picks a clock
 * source through a chain of fallbacks.
 */
package unnamed;

import jaggl.OpenGL;

final class Texture1D extends GlTexture2 {

    static IncomingPacketHandler readClientScript;
    private int width;
    static IncomingPacketHandler incomingPacket;
    static int bufferCount;

    public static void clearStatics(byte check) {
        if(check == 61) {
            incomingPacket = null;
            readClientScript = null;
        }
    }

    final void setWrapMode(boolean repeat, int check) {
        this.renderer.bindTexture(-5872, this);
        // The parameter changes only when check is 33071; any other value just binds the texture.
        if(check == 33071) {
            // GL_TEXTURE_WRAP_S: GL_REPEAT or GL_CLAMP_TO_EDGE
            OpenGL.glTexParameteri(this.glTarget, 10242, repeat?10497:33071);
        }
    }

    @Override
    public final void onEvent(int value) {
    }

    Texture1D(GlRenderContext context, int internalFormat, int width, byte[] pixels, int dataFormat) {
        super(context, 3552, internalFormat, width, false);

        try {
            this.width = width;
            // The texture is bound before upload, so the upload and the filtering call that
            // follows act on it.
            this.renderer.bindTexture(-5872, this);
            // unpack alignment 1 for the byte upload, then back to the default of 4
            OpenGL.glPixelStorei(3317, 1);
            // Uploads width texels from pixels, starting at offset 0, at level 0 with no border.
            OpenGL.glTexImage1Dub(this.glTarget, 0, this.format, this.width, 0, dataFormat, 5121, pixels, 0);
            OpenGL.glPixelStorei(3317, 4);
            this.setFiltering(true, 0);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, "ci.<init>(" + (context != null?"{...}":"null") + ',' + internalFormat + ',' + width + ',' + (pixels != null?"{...}":"null") + ',' + dataFormat + ')');
        }
    }

    static final ClockSource createRenderBackend(byte check) {
        if(check >= -53) {
            createRenderBackend((byte)74);
        }

        // Tries FrameTimer2 first. If constructing it throws anything, including an Error, it
        // loads a class by name reflectively, and if that also fails it returns a FrameTimer.
        try {
            return new FrameTimer2();
        } catch (Throwable e) {
            try {
                // newInstance needs an accessible no-argument constructor; any failure here falls
                // through to FrameTimer.
                return (ClockSource)Class.forName("Class295_Sub3").newInstance();
            } catch (Throwable fallbackError) {
                return new FrameTimer();
            }
        }
    }

    static {
        readClientScript = new IncomingPacketHandler(32, -2);
        incomingPacket = new IncomingPacketHandler(74, 3);
        bufferCount = 0;
    }
}
