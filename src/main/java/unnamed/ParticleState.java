/*
 * Stores three triangle corners and a centroid. matches compares only the nine corner coordinates,
 * so two states with equal corners match even when their centroids differ.
 */
package unnamed;

/**
 * The triangle a particle emitter spawns over, with the integer centroid its normal was last
 * built for.
 */
final class ParticleState {
    int x0;
    int y0;
    int z0;
    int x1;
    int y1;
    int z1;
    int x2;
    int y2;
    int z2;
    int avgX;
    int avgY;
    int avgZ;

    /** True when both hold the same three corners. */
    final boolean matches(ParticleState other, byte guard) {
        return this.x0 == other.x0 && this.y0 == other.y0 && this.z0 == other.z0 && this.x1 == other.x1
                && this.y1 == other.y1 && this.z1 == other.z1 && this.x2 == other.x2 && this.y2 == other.y2
                && this.z2 == other.z2;
    }
}
