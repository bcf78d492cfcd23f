/*
 * Records a label placed on a model vertex and links copies back to their source; getSpec loads
 * the effect spec by labelId.
 */
package unnamed;

/**
 * A named point of a model: the vertex it sits on and its label id. After a transform x, y and z
 * hold the point's position, written to the linked label when there is one; buffer keeps a copy
 * of the transform. A copy on another vertex is linked to its original, whose effects it moves.
 */
final class ModelLabel {
    int vertex;
    int labelId;
    int x;
    int y;
    int z;
    ModelLabel linked;
    RenderTarget buffer;

    ModelLabel(int vertex, int labelId) {
        this.vertex = vertex;
        this.labelId = labelId;
    }

    /** The effect spec of this label. */
    final EffectSpec getSpec(int guard) {
        return EffectSpec.load(this.labelId);
    }

    /** The same label on another vertex, remembering this one as the label it came from. */
    final ModelLabel withVertex(int vertex, int guard) {
        // The copy keeps labelId only: x, y and z start at 0 and buffer at null until a transform
        // fills them.
        ModelLabel copy = new ModelLabel(vertex, this.labelId);
        copy.linked = this;
        return copy;
    }
}
