/*
 * Wraps a natively backed render target. Each RenderTarget operation is a thin Java override that
 * passes this object's nativeid handle and its own arguments to a private native method, so
 * drawing state and pixel work stay outside Java. The constructor makes a native call before any
 * other use. copy builds a fresh instance and fills it through copyFrom. finalize hands the object
 * to NativeResources when its handle is nonzero, and every override reads nativeid at call time
 * rather than caching it.
 */
package unnamed;

final class ja extends RenderTarget implements BooleanListener
{
    
    /**
     * Handle to this target's native side, passed as the first argument of every handle-taking
     * native method; finalize treats zero as nothing to release.
     */
    long nativeid;
    
    
    //
    // Constructors
    //
    
    native private final void la();
    
    /**
     * Runs before any other method can be called, so copy gets a separate target to fill.
     */
    ja()
    {
        // Allocate native data for the render target
        la();
    }
    
    
    //
    // Property modifiers
    //
    
    native private final void m(long nid, int offset);
    
    @Override
    final void setOffset(final int offset)
    {
        m(nativeid, offset);
    }
    
    native private final void w(long nid, int[] pixels);
    
    @Override
    final void setPixels(final int[] pixels)
    {
        w(nativeid, pixels);
    }
    
    native private final void VA(long nid, int scale);
    
    @Override
    final void setScale(final int scale)
    {
        VA(nativeid, scale);
    }
    
    native private final void J(long nid, int top);
    
    @Override
    final void setClipTop(final int top)
    {
        J(nativeid, top);
    }
    
    native private final void NA(long nid, int shade);
    
    @Override
    final void setShade(final int shade)
    {
        NA(nativeid, shade);
    }
    
    native private final void t(long nid, int alpha);
    
    @Override
    final void setAlpha(final int alpha)
    {
        t(nativeid, alpha);
    }
    
    native private final void za(long nid, int tint);
    
    @Override
    final void setTint(final int tint)
    {
        za(nativeid, tint);
    }
    
    native private final void AA(long nid, boolean flag);
    
    /**
     * Implements BooleanListener by passing the flag and the handle to native code; it is public,
     * unlike the other overrides, because interface methods must be.
     */
    @Override
    final public void w(final boolean flag)
    {
        AA(nativeid, flag);
    }
    
    
    //
    // Framebuffer methods
    //
    
    native private final void u(long nid);
    
    @Override
    final void reset()
    {
        u(nativeid);
    }
    
    native private final void a(long nid, int x, int y, int length);
    
    @Override
    final void fillSpan(final int x, final int y, final int length)
    {
        a(nativeid, x, y, length);
    }
    
    native private final void FA(long nid, int x, int y, int size);
    
    @Override
    final void fillRect(final int x, final int y, final int size)
    {
        FA(nativeid, x, y, size);
    }
    
    native private final void P(long nid, int x, int y, int width, int height, int bright, int dark);
    
    @Override
    final void drawRect(final int x, final int y, final int width, final int height, final int bright, final int dark)
    {
        P(nativeid, x, y, width, height, bright, dark);
    }
    
    native private final void va(long nid, int x, int y, int width, int pixels[]);
    
    @Override
    final void drawPixels(final int x, final int y, final int width, final int[] pixels)
    {
        va(nativeid, x, y, width, pixels);
    }
    
    native private final void b(long nid, int x, int y, int width, int[] pixels);
    
    @Override
    final void drawBlended(final int x, final int y, final int width, final int[] pixels)
    {
        b(nativeid, x, y, width, pixels);
    }
    
    native private final void XA(long nid, int x, int y, int width, int[] pixels);
    
    @Override
    final void drawMasked(final int x, final int y, final int width, final int[] pixels)
    {
        XA(nativeid, x, y, width, pixels);
    }
    
    native private final void l(long nid, long sourceid);
    
    /**
     * The destination is constructed before copying because copyFrom writes into an existing
     * target's handle, with this object as the source.
     */
    @Override
    final RenderTarget copy()
    {
        // Allocate the copy RenderTarget
        ja copy = new ja();
        
        // Call the native copy function
        copy.copyFrom(this);
        
        // Return the copy
        return copy;
    }
    
    /**
     * The source must be a ja: another RenderTarget subclass throws ClassCastException and null
     * throws NullPointerException, both before native code runs.
     */
    @Override
    final void copyFrom(final RenderTarget source)
    {
        // Call the native copy function
        l(nativeid, ((ja) source).nativeid);
    }

    @Override
    protected final void finalize()
    {
    	// Only objects holding a nonzero handle are passed on for release, with false as the
    	// second argument.
    	if (nativeid != 0)
    	{
    		// Hand the native data over for release
    		NativeResources.release(this, false);
    	}
    }
}
