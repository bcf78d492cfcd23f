/*
 * A single static int index; it defaults to 0, not -1, before any reset.
 */
package unnamed;

/** Holds a marker index that is cleared to -1 when the region state is reset. */
final class RegionMarker {

    static int markerIndex;
}
