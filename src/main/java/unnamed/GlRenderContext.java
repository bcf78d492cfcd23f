package unnamed;

import jaggl.OpenGL;

import java.awt.Canvas;

/** The OpenGL hardware toolkit. */
final class GlRenderContext extends RenderContext3 {
    OpenGL gl;
    Canvas canvas;
    long handle;
    Archive archive;

    GlRenderContext(OpenGL gl, Canvas canvas, long handle, RasterSource source, Archive archive, int mode) {
        super(source);
        this.gl = gl;
        this.canvas = canvas;
        this.handle = handle;
        this.archive = archive;
    }
}
