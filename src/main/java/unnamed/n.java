/*
 * Builds a font renderer whose glyph drawing is done natively. The constructor unpacks each
 * IndexedSprite into parallel per-glyph arrays of masks, sizes and offsets, then passes them to a
 * native setup call. drawGlyph, fa and w are native instance methods rather than handle-passing
 * wrappers. finalize releases the object through NativeResources when nativeid is nonzero.
 */
package unnamed;

final class n extends FontRenderer implements BooleanListener
{
    
    long nativeid;
    
    
    //
    // Constructors
    //
    
    native private final void S(NativeScene engineData, NativeContext cursor, final byte[][] alphaMasks, final int[] paletteColors, final int[] widths, final int[] heights, final int[] vertPlacements, final int[] horzPlacements);
    
    @Override
    final native void fa(char c, int xPos, int yPos, int color, boolean flicker);
    
    /**
     * At least one glyph is required, because the palette is read from glyphs[0]; an empty array
     * throws ArrayIndexOutOfBoundsException. Only that first palette is sent, so it serves every
     * glyph.
     */
    n(NativeScene engineData, NativeContext cursor, FontData data, IndexedSprite[] glyphs, GraphicsBase[] gfxs)
    {
    	// Allocate instance Java data in FontRenderer
        super(engineData, data);
        
        // Allocate temp arrays
        byte[][] alphaMasks = new byte[glyphs.length][];
        // Index i in each array describes glyphs[i]; for three glyphs, each array has length
        // three.
        int[] widths = new int[glyphs.length];
        int[] heights = new int[glyphs.length];
        int[] vertPlacements = new int[glyphs.length];
        int[] horzPlacements = new int[glyphs.length];
        
        // Fill the temp arrays
        for (int i = 0; i < glyphs.length; i++)
        {
            alphaMasks[i] = glyphs[i].pixels;
            widths[i] = glyphs[i].width;
            heights[i] = glyphs[i].height;
            vertPlacements[i] = glyphs[i].offsetX;
            horzPlacements[i] = glyphs[i].offsetY;
        }
        
        // Finish creating the renderer on the native side
        S(engineData, cursor, alphaMasks, glyphs[0].palette, widths, heights, vertPlacements, horzPlacements);
    }
    
    native private final void PA(char c, int xPos, int yPos, int color, boolean flicker, RenderBase2 target, int x, int y);
    
    @Override
    final void drawGlyph(char c, int xPos, int yPos, int color, boolean flicker, RenderBase2 target, int x, int y)
    {
        // Call the native draw glyph function
        PA(c, xPos, yPos, color, flicker, target, x, y);
    }

    @Override
    public final native void w(boolean flag);

    @Override
    protected final void finalize()
    {
    	if (nativeid != 0)
    	{
    		// Hand the native data over for release
    		NativeResources.release(this, false);
    	}
    }
}
