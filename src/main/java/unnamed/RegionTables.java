/*
 * Aliases ModelDrawer.lookupTable as the same array object, so writes through either name show in
 * both.
 */
package unnamed;

/** Scene layer of each location type (0 wall, 1 wall decoration, 2 object, 3 ground decoration); the same table as ModelDrawer.lookupTable. */
final class RegionTables {

    static int[] layerOffsets = ModelDrawer.lookupTable;
}
