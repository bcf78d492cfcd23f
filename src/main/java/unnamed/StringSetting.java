/*
 * A data class holding one string value, which also keeps a static camera value and works out the
 * world map view rectangle.
 */
package unnamed;

/**
 * A string value kept in a settings or parameter table under its key.
 */
final class StringSetting extends BaseData {
    String value;
    /** Camera target x of view mode 4 (ShadowMapBuilder.spareCountB is its y), in world units. */
    static int originX;

    /**
     * Works out the world map's view rectangle, the one EntityEffect.drawMinimap outlines, in tiles
     * from the map's origin: centred on GraphicsResource.lastId, EntityEffect.lastRequestId, and as
     * many tiles across as the main view holds at the zoom (SceneRenderer.viewDistanceX and Y, the
     * pixels a tile takes).
     */
    static final void reset(boolean guard) {
        // not in the code: chosen: the main view takes the whole canvas
        CounterState.reservedCounter = (int) (ClientState3.clientWidth / SceneRenderer.viewDistanceX);
        // Each count is the view's pixel size over the pixels per tile, cast down toward zero:
        // 1000 pixels wide at 4.0 per tile gives 250 tiles across. The counts must be set first,
        // because the edges below read them.
        IndexBuffer.indexBufferCount = (int) (PanelRenderer.clientHeight / SceneRenderer.viewDistanceY);
        // The left edge is the centre minus half the width: centre 400 and width 250 give 275.
        // Integer halving drops an odd remainder, so width 251 also gives 275.
        MapHeader.seed = GraphicsResource.lastId - CounterState.reservedCounter / 2;
        // The bottom edge is worked out the same way, from the centre y and half the tile height.
        ModelIndex.indexLimit = EntityEffect.lastRequestId - IndexBuffer.indexBufferCount / 2;
    }

    StringSetting(String value) {
        this.value = value;
    }
}
