package unnamed;

/**
 * Table node holding a graphic shown on a tile, keyed by its tile.
 */
final class GraphicsNode extends BaseData {
    static IncomingPacketHandler readWorldLogout;
    SceneGraphic graphic;

    GraphicsNode(SceneGraphic graphic) {
        this.graphic = graphic;
    }
}
