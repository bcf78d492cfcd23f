package unnamed;

/**
 * Node of the list of pending chunk copies: where a chunk is copied to (sizeX, sizeY, in tiles),
 * its rotation, type and the parameters of its source; also holds the map's seed position.
 */
final class MapHeader extends BaseData {
    static int seed;
    int sizeX;
    int sizeY;
    int rotation;
    int typeCode;
    int paramA;
    int paramB;
    int paramC;
    int paramD;
    int paramE;
}
