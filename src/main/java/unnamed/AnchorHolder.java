package unnamed;

/** Holds an anchor that the global client state reset clears; only ever set to null, so its type is not known. */
final class AnchorHolder {

    static Object anchor;
}
