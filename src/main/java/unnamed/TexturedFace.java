/*
 * Describes a particle emitter bound to one model face. withVertices copies it onto new vertex
 * indices and links the copy back to its source through baseLight. getConfig looks up the
 * emitter's configuration by id.
 */
package unnamed;

/**
 * A particle emitter placed on a model face: the emitter id, the face's three vertices and its
 * priority. After a transform x1..z3 hold the three corner positions. A copy made for another
 * set of vertices keeps the face it came from in baseLight.
 */
final class TexturedFace {
    int emitterId;
    int vertexA;
    int vertexB;
    int vertexC;
    byte priority;
    int x1;
    int y1;
    int z1;
    int x2;
    int y2;
    int z2;
    int x3;
    int y3;
    int z3;
    TexturedFace baseLight;
    static ObjectCache2 cache = new ObjectCache2(64);
    static ObjectCache2 keys = new ObjectCache2(64);

    TexturedFace(int emitterId, int vertexA, int vertexB, int vertexC, byte priority) {
        this.emitterId = emitterId;
        this.vertexA = vertexA;
        this.vertexB = vertexB;
        this.vertexC = vertexC;
        this.priority = priority;
    }

    /** The same emitter on other vertices, remembering this face as its base. */
    final TexturedFace withVertices(int vertexB, int vertexA, int vertexC, boolean guard) {
        // vertexB is the first parameter and vertexA the second, but each still lands in its own
        // field.
        TexturedFace copy = new TexturedFace(this.emitterId, vertexA, vertexB, vertexC, this.priority);
        // This points to the face copied, so a copy of a copy points to the middle copy and not to
        // the first face.
        copy.baseLight = this;
        return copy;
    }

    /** The emitter's configuration. */
    final EmitterConfig getConfig(byte guard) {
        // Each call goes to EmitterFactory with the stored emitter id.
        return EmitterFactory.createConfig(-117, this.emitterId);
    }
}
