/*
 * Groups one ModeController per entry of an ArrayDecoder and drives them as a single Updatable.
 * refresh follows the shared BaseDefinition.renderer, marking grabbed when it changes, and sets
 * each controller's mode. applyChanges pushes flags to every controller and then clears grabbed.
 * getLoadPercent and isReady report progress and timing from the decoder.
 */
package unnamed;

final class SceneGroup implements Updatable
{

    static GraphicsBase[] spriteArray;

    @Override
    public final boolean isReady(long timeSinceCreation, int check)
    {
        if(check >= -122)
            getLoadPercent(-40);
        // The group is ready once timeSinceCreation plus the decoder's sceneHash is no later than
        // the adjusted time.
        if(timeSinceCreation + (long)decoder.sceneHash > ClientState3.getAdjustedTime(8))
            return false;
        else
            return true;
    }

    @Override
    public final void applyChanges(byte state, boolean parentsChanged)
    {
        boolean baseChanged = true;
        // baseChanged is always true, so every non-null controller gets setFlags(true, false)
        // whatever grabbed holds.
        for(int index = 0; index < controllers.length; index++)
        {
            ModeController controller = controllers[index];
            if(controller != null)
                controller.setFlags(baseChanged || grabbed, false);
        }

        grabbed = false;

    }

    @Override
    public final int getLoadPercent(int extra)
    {
        // A result is computed only for extra -15. A null slot counts as loaded, so 3 ready
        // controllers out of 4 give 75.
        if(extra != -15)
            return -17;
        int loaded = 0;
        for(int i = 0; controllers.length > i; i++)
        {
            ModeController controller = controllers[i];
            if(controller == null || controller.isEnabled(extra ^ 0x14e0))
                loaded++;
        }
        return loaded * 100 / controllers.length;

    }

    @Override
    public final void refresh(boolean grabbed)
    {
        // A renderer swap is noted in the grabbed field before the new renderer's shading is set.
        if(BaseDefinition.renderer != renderer)
        {
            renderer = BaseDefinition.renderer;
            this.grabbed = true;
        }

        renderer.setShading(0);
        ModeController[] list = controllers;
        for(int type = 0; type < list.length; type++)
        {
            ModeController controller = list[type];
            if(controller != null)
                controller.setMode(14092);
        }

        // The parameter shadows the grabbed field. When it is false, the static sprites array is
        // cleared.
        if(!grabbed)
            sprites = null;
    }

    @Override
    public final void update(boolean needsUpdate)
    {
        if(needsUpdate)
            applyChanges((byte) 63, true);
    }

    public static void clearStatics(boolean flag)
    {
        readPlayerOnInterface = null;
        if(!flag)
            sprites = null;
    }

    @Override
    public final int getSize(int i)
    {
        return decoder.dataId;
    }

    SceneGroup(ArrayDecoder cursor, ComponentFactory factory)
    {
        try
        {
            decoder = cursor;
            // Controllers match decoder entries index for index, and each is built by the factory.
            controllers = new ModeController[decoder.entries.length];
            for(int index = 0; controllers.length > index; index++)
                controllers[index] = factory.createNode(92, decoder.entries[index]);

        }
        catch(RuntimeException runtimeexception)
        {
            throw ExceptionWrapper.wrap(runtimeexception, "mm.<init>(" + (cursor != null ? "{...}" : "null") + ',' + (factory != null ? "{...}" : "null") + ')');
        }
    }

    private RenderContext3 renderer;
    private ArrayDecoder decoder;
    private ModeController[] controllers;
    private boolean grabbed;
    static IncomingPacketHandler readPlayerOnInterface = new IncomingPacketHandler(36, 4);
    static GraphicsBase[] sprites;
}
