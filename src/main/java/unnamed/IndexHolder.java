package unnamed;

/** The index loader read from archive 28, and an archive whose CRC is reported. */
final class IndexHolder {

    static IndexLoader indexData;
    static Archive counter;
}
