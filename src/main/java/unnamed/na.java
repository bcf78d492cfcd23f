/*
 * Creates a RenderBase2 set up by one native call that receives the scene, context, size,
 * identifiers and palette, and releases it through NativeResources on finalization when nativeid
 * is nonzero.
 */
package unnamed;

final class na extends RenderBase2 implements BooleanListener
{
    
    long nativeid;
    
    @Override
    public final native void w(boolean flag);
    
    
    //
    // Constructors
    //
    
    native private final void ma(NativeScene engineData, NativeContext cursor, int width, int height, int[] identifiers, int[] palette);
    
    na(NativeScene engineData, NativeContext cursor, int width, int height, int[] identifiers, int[] palette)
    {
        ma(engineData, cursor, width, height, identifiers, palette);
    }
    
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
