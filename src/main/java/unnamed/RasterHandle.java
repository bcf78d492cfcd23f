/*
 * Uploads six face arrays into one texture at construction, then lets a framebuffer draw into one
 * face. attachToFramebuffer records the target, attachment and face it used, and onEvent reuses
 * that record to attach texture 0 in the same place and then marks the record empty with -1.
 */
package unnamed;

import jaggl.OpenGL;

/**
 * A cube map texture of the OpenGL toolkit: six square faces of size by size texels, which a
 * framebuffer can draw into face by face.
 */
final class RasterHandle extends GlTexture2 {
    /** The plane (ObjectDefinition2.definitionCount) that BaseWidget.loadMapRegions last ran for. */
    static int definitionTotal;
    int size;
    /** Target, attachment and face it is attached at in a framebuffer; -1 when not attached. */
    private int framebufferTarget = -1;
    private int framebufferAttachment = -1;
    private int framebufferFace;

    /** The settings packet: a format byte and 34 settings of one byte each. */
    static final int getPacketSize(int guard) {
        return 1 + 34;
    }

    RasterHandle(GlRenderContext renderer, int format, int size, boolean mipmapped, int[][] faces) {
        // size * size * 6 is the texel count of all six faces; a size of 64 gives 24576.
        super(renderer, 34067, format, size * size * 6, mipmapped);
        this.size = size;
        // The texture is bound first because glTexImage2D writes to whichever texture is bound to
        // its target.
        renderer.bindTexture(-5872, this);
        // faces must hold six arrays, one for each face target, counted up from 34069 in loop
        // order.
        for (int face = 0; face < 6; face++)
            OpenGL.glTexImage2Di(34069 + face, 0, format, size, size, 0, 32993, renderer.pixelType, faces[face], 0);
        // Mipmaps are generated only after every face is uploaded, so all levels come from
        // complete faces.
        if (mipmapped)
            OpenGL.glGenerateMipmapEXT(34067);
        setFiltering(true, 0);
    }

    /** Detaches the cube map from the framebuffer it was attached to by attaching texture 0 there. */
    @Override
    public final void onEvent(int code) {
        OpenGL.glFramebufferTexture2DEXT(framebufferTarget, framebufferAttachment, 34069 + framebufferFace, 0, 0);
        framebufferAttachment = -1;
        framebufferTarget = -1;
    }

    /** Attaches face layer at mip level to the attachment of the framebuffer bound at target. */
    final void attachToFramebuffer(int level, byte guard, int target, int attachment, int layer) {
        OpenGL.glFramebufferTexture2DEXT(target, attachment, 34069 + layer, glHandle, level);
        framebufferTarget = target;
        framebufferAttachment = attachment;
        framebufferFace = layer;
    }
}
