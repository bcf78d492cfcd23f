package unnamed;

/** Holds the third interface archive handed over when the interface archives are set up. */
final class TertiaryArchive {

    static CacheArchive archive;
}
