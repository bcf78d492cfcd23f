/*
 * A list node made only of int fields, filled in by the chunk copy code, plus one static seed
 * value.
 */
package unnamed;

/**
 * Node of the list of a cutscene's chunk copies (ToneCurve.rebuildRegionFlags): the source's
 * plane (typeCode) and first tile (sizeY x, sizeX y), the size in chunks (rotation wide, paramA
 * high), the plane (paramB) and first chunk (paramC x, paramD y) it goes to, and its rotation
 * (paramE); also holds the map's seed position.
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
