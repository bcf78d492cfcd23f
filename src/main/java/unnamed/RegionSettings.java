package unnamed;

/** Chat setting beside the region values. */
final class RegionSettings {

    /** Lets public chat through while quiet mode is on. */
    static boolean quietModeOverride;
}
