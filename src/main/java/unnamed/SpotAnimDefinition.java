package unnamed;

/**
 * A graphic effect definition: the animation it plays (-1 for none) and whether it loops.
 */
final class SpotAnimDefinition {
    int animationId = -1;
    boolean loops;
    static WorldReset createObject;
}
