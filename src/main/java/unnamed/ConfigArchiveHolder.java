package unnamed;

/** Config archives 2 and 11, loaded during start-up. */
final class ConfigArchiveHolder {

    static Archive archive2;
    static Archive archive11;
}
