/*
 * Wraps one SceneGraphic in a BaseData node so that table code can store it, and holds one static
 * packet handler.
 */
package unnamed;

/**
 * Table node holding a graphic shown on a tile, keyed by its tile.
 */
final class GraphicsNode extends BaseData {
    static IncomingPacketHandler readWorldLogout = new IncomingPacketHandler(171, 0); // not in the code: chosen (the opcode)
    SceneGraphic graphic;

    GraphicsNode(SceneGraphic graphic) {
        this.graphic = graphic;
    }
}
