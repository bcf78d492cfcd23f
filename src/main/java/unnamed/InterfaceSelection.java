/*
 * Keeps the selected and target components. refresh copies the active scene's lighting into the
 * statics the renderer reads, one field per static. No value is scaled on the way, so any change
 * of unit has to be made where the scene values are read.
 */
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
     * the environment's defaults in the same places. The lighting packet's light intensity, fog
     * scale and sun intensity and the cloud speed are taken into the current values that
     * RotatedPixelSource.setActiveScene saves at a scene change; nothing hands them to the
     * renderer.
     */
    static final void refresh(int guard) {
        // activeScene must be set before refresh runs, because a null scene throws on the first
        // read.
        EnvironmentSettings scene = ClientHolder.activeScene;
        DisplayScale.scale = scene.haze;
        ParameterMap.nextId = scene.skyColor;
        EntityRenderer.lightX = scene.mist;
        FormatUtil.lightY = scene.glow;
        RasterBase.sizeX = scene.fogOffsetX;
        Viewport.sizeY = scene.fogOffsetY;
        RenderLayout.sizeZ = scene.fogOffsetZ;
        BufferPool.bufferCount = scene.sunColor;
        // Which current float holds which environment float: in the order setActiveScene saves
        // them, the first commit's names hold the lighting packet's three in the order it reads
        // them, the other names haze, mist and glow (above): not in the code: chosen
        ClanSettings2.sharedFloat = scene.lightIntensity;
        EntityRenderer.scale = scene.fogScale;
        SceneObjectRenderer.depth = scene.sunIntensity;
        FormatUtil.ambient = scene.cloudSpeed;
    }
}
