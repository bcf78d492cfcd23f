/*
 * Holds two shared int fields, both zero until assigned.
 */
package unnamed;

/** The plane of the zone that zone packets apply to. */
final class SceneEffects {

    /** Plane of the current zone, set by the zone packets. */
    static int lastKnownZ;

    static int pendingCount;
}
