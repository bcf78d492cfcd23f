package unnamed;

/** The selected interface component and the target interface. */
final class InterfaceSelection {

    static InterfaceComponent selected;
    static InterfaceComponent targetInterface;

    /**
     * Takes the light values of the active scene (ClientHolder.activeScene) into the statics that
     * ModelHolder.renderScene and Transform3D.applyToolkitVector hand to the renderer: the haze as
     * light scale, the sky colour, mist and glow with the light direction (the fog offsets, which
     * are passed times 4), and the sun colour as fog colour, which is also the colour the view is
     * cleared with. MaterialSettings.applyLighting passes
     * the environment's defaults in the same places.
     */
    static final void refresh(int guard) {
        EnvironmentSettings scene = ClientHolder.activeScene;
        DisplayScale.scale = scene.haze;
        ParameterMap.nextId = scene.skyColor;
        EntityRenderer.lightX = scene.mist;
        FormatUtil.lightY = scene.glow;
        RasterBase.sizeX = scene.fogOffsetX;
        Viewport.sizeY = scene.fogOffsetY;
        RenderLayout.sizeZ = scene.fogOffsetZ;
        BufferPool.bufferCount = scene.sunColor;
    }
}
