/*
 * A single predicate for scene loading that matches exactly one location type.
 */
package unnamed;

/** Location type tests for scene loading. */
final class SurfaceCodes {

    /**
     * True only for type 22, the decoration that lies on the ground surface of a tile.
     */
    static final boolean isSurfaceCode(int guard, int type) {
        return type == 22;
    }
}
