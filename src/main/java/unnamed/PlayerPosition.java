package unnamed;

/** The x of the zone that zone packets apply to (its y is ComponentDefinition.lastKnownY). */
final class PlayerPosition {

    /** Base x, in tiles, of the current zone, set by the zone packets. */
    static int lastKnownX;
}
