/*
 * Plain data holder on BaseData; removed starts false until a zone clear sets it.
 */
package unnamed;

/**
 * A temporary object placed on a tile of a zone (x, y in tiles, plane); clearing the zone marks it
 * removed.
 */
final class ZoneEntity extends BaseData {
    int x;
    int y;
    int plane;
    boolean removed;
}
