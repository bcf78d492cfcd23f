package unnamed;

/**
 * A pending change of a location object, keyed by its packed position: plane in bits 28-29, y in
 * bits 14-27 and x in bits 0-13.
 */
final class LocChange extends BaseData {
    long packedPosition;
}
