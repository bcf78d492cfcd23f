package unnamed;

/** Model vertex groups whose colours an interface recolours; [group][vertex]. */
final class VertexGroups {

    static short[][] vertexIndices;
}
