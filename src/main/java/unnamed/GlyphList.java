/*
 * Wraps a range of GL display lists reserved at construction; each list is recorded between
 * beginList and endList, then replayed by index.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * A block of consecutive GL display lists; list i is recorded between beginList and endList and
 * replayed by callList.
 */
final class GlyphList {
    private final int base;
    private final int count;
    private GlRenderContext renderContext;

    GlyphList(GlRenderContext renderContext, int count) {
        this.renderContext = renderContext;
        this.count = count;
        // glGenLists reserves count consecutive names starting at base. Indices are not checked,
        // so callers must keep them below count.
        this.base = OpenGL.glGenLists(count);
    }

    /** Starts recording list index; 4864 is GL_COMPILE. */
    final void beginList(int guard, int index) {
        OpenGL.glNewList(this.base + index, 4864);
    }

    final void endList(int guard) {
        OpenGL.glEndList();
    }

    final void callList(char index, int guard) {
        // The char index widens to an int offset from base.
        OpenGL.glCallList(this.base + index);
    }
}
