package unnamed;

/**
 * Holder of the random access file that keeps the client's stored settings header.
 */
final class DataHolder {
    static DataFile storage;
}
