package unnamed;

/** Archives 8 and 30, loaded during start-up, and an archive whose CRC is reported. */
final class ArchiveSlots {

    static Archive archive8;
    static Archive archive30;
    static Archive counter;
}
