package unnamed;

/** An archive whose CRC is reported. */
final class ArchiveIndex {

    static Archive counter;

    /** The group that holds id when each group holds 128 files (toSevenBit gives the file). */
    static final int getFileId(int id, boolean guard) {
        return id >>> 7;
    }
}
