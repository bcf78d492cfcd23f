package unnamed;

/** An archive whose CRC is reported. */
final class ArchiveIndex {

    static Archive counter;
}
