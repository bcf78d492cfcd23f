package unnamed;

/** Advert and drag switches. */
final class AdFlag {

    static boolean enabled;
    static boolean adVisible;
    static boolean dragEnabled;
    static boolean videoAdsEnabled;
}
