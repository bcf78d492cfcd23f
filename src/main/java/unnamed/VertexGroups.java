/*
 * Pairs with Utf8Codec.colorTable, which holds the colours that each entry here can become.
 */
package unnamed;

/** The colours each of the ten recolourable groups replaces, [group][k]; SceneConfig.groupIds, set by TerrainRenderer. */
final class VertexGroups {

    static short[][] vertexIndices;
}
